/* Stand-in for the app's native runtime (libnativehost, loaded by com.e1c.mobile.App). Every stubs/native/*.c but the
 * add-in's own goes into it: each part adds a file with its natives, each forwarding to host.NativeHost. */
#include "host.h"
