/* Stand-in for the app's native runtime (libnativehost, loaded by com.e1c.mobile.App): each part's natives are
 * added here as its code joins the build, each forwarding to host.NativeHost. */
#include "host.h"
