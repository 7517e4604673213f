/* Stand-in for the Aliyun NGA SDK (cn.sirius.nga): hands out the one SDK object, no real ads. */
package cn.sirius.nga;

public class NGASDKFactory {

    private static final NGASDK sSdk = new NGASDK();

    public static NGASDK getNGASDK() {
        return sSdk;
    }
}
