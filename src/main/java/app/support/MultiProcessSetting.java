package app.support;

import app.support.b_2;
import app.support.m_2;
import app.support.n_2;

public final class MultiProcessSetting extends b_2 {
    @Override
    public final boolean b() {
        // Either failed gate returns false before the statics are read.
        if (!super.b() || !l4.a_2.h("MULTI_PROCESS")) {
            return false;
        }
        int ignored = p1.b_2.a;
        // Past both gates, a missing capability throws instead of returning false.
        if (!m_2.c.b()) {
            throw m_2.a();
        }
        return n_2.a.getStatics().isMultiProcessEnabled();
    }

    public MultiProcessSetting(int type, String publicFeatureValue, String internalFeatureValue) {
        super(type, publicFeatureValue, internalFeatureValue);
    }
}
