// Stand-in for androidx.webkit's JS reply-proxy peer (renamed); type only.
package app.support;

public class h {
}
