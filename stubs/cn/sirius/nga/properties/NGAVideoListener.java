/* Stand-in for the Aliyun NGA SDK (cn.sirius.nga.properties): video ad callbacks, no real ads. */
package cn.sirius.nga.properties;

public interface NGAVideoListener {

    void onCloseAd();

    void onShowAd();

    void onCompletedAd();

    void onErrorAd(int code, String message);

    <T extends NGAdController> void onReadyAd(T ad);

    void onClickAd();

    void onRequestAd();
}
