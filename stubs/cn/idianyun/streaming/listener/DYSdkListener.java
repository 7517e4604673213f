/* Stand-in for the Dianyun streaming SDK (cn.idianyun.streaming): play callbacks, no real ads. */
package cn.idianyun.streaming.listener;

public interface DYSdkListener {

    boolean onDownloadClick(String url);

    void onStart();

    void onStop();
}
