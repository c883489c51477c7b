/*
 * Turns an AES-encrypted JSON config, read from SharedPreferences or a supplied default, into
 * settings on shared OSS and OBS configuration singletons. The one static method decrypts with the
 * secret from ConfigurationManager, parses with Gson into CIConfigBean, then copies the Ali
 * section and the Huawei section into their managers. Each nested level is optional, and a missing
 * level ends only its own branch. Failures are logged and reported through AliLogStore, not
 * thrown.
 */
package library.cloud;

import android.content.SharedPreferences;

import com.dalverix.library.cloud.bean.CIConfigBean;
import com.dalverix.library.framework.utils.AESEncryptUtil;
import com.dalverix.library.logcollect.plate_cloud.AliLogStore;
import com.dalverix.library.ndk.ConfigurationManager;
import com.dalverix.library.obs.config.ObsConfigManager;
import com.dalverix.library.oss.OSSConfigManager;
import com.google.gson.Gson;

public class CloudConfigLoader {

    // Decrypts the stored CI config and applies the Ali OSS and Huawei OBS settings from it.
    public static void applyCloudConfig(SharedPreferences sp, String ciConfKey, String ciConfigData) {
        try {
            // ciConfigData is used only when no value is stored under ciConfKey, so a saved config
            // always takes precedence over the default ciphertext.
            String CIInfo = AESEncryptUtil.decrypt(
                    sp.getString(ciConfKey, ciConfigData),
                    ConfigurationManager.getCloudSecret());
            // A null decryption result skips every setting and leaves the managers unchanged.
            if(CIInfo!=null){
                Gson gson = new Gson();
                CIConfigBean ciInfo = gson.fromJson(CIInfo, CIConfigBean.class);
                // Gson returns null for empty text, so an empty decrypted string also applies
                // nothing.
                if(ciInfo!=null) {
                    CIConfigBean.HuaweiBean huaweiBean = ciInfo.getHuawei();
                    CIConfigBean.AliBean aliBean = ciInfo.getAli();
                    if (aliBean!=null) {
                        // Credentials are set even when oss or daldero is absent, leaving the old
                        // bucket and endpoint alongside the new keys.
                        OSSConfigManager.Companion.getInstance().setAccessKeyId(aliBean.getAccessKeyId());
                        OSSConfigManager.Companion.getInstance().setAccessKeySecret(aliBean.getAccessKeySecret());
                        CIConfigBean.AliBean.OssBean ossBean = aliBean.getOss();
                        if(ossBean!=null){
                            CIConfigBean.AliBean.OssBean.DalderoBean dalderoBean = ossBean.getDaldero();
                            if(dalderoBean!=null){
                                OSSConfigManager.Companion.getInstance().setBucket(dalderoBean.getBucket());
                                OSSConfigManager.Companion.getInstance().setEndpoint(dalderoBean.getEndpoint());
                                OSSConfigManager.Companion.getInstance().setHost(dalderoBean.getHost());
                                OSSConfigManager.Companion.getInstance().setRegion(dalderoBean.getRegion());
                            }
                        }
                    }
                    // This runs independently of the Ali branch, so either provider can be
                    // configured alone. As with Ali, credentials are set before the bucket and
                    // endpoint fields, which are set only when oss and daldero are both present.
                    if(huaweiBean!=null){
                        ObsConfigManager.getInstance().setAccessKeyId(huaweiBean.getAccessKeyId());
                        ObsConfigManager.getInstance().setAccessKeySecret(huaweiBean.getAccessKeySecret());
                        CIConfigBean.HuaweiBean.OssBeanX ossBeanX = huaweiBean.getOss();
                        if(ossBeanX!=null){
                            CIConfigBean.HuaweiBean.OssBeanX.DalderoBeanX dalderoBeanX = ossBeanX.getDaldero();
                            if(dalderoBeanX !=null){
                                ObsConfigManager.getInstance().setRegion(dalderoBeanX.getRegion());
                                ObsConfigManager.getInstance().setHost(dalderoBeanX.getHost());
                                ObsConfigManager.getInstance().setEndpoint(dalderoBeanX.getEndpoint());
                                ObsConfigManager.getInstance().setBucket(dalderoBeanX.getBucket());
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception from decryption, parsing or a setter lands here. Settings applied
            // before the failure stay in place, and the caller never sees the exception.
            AliLogStore.Builder builder = new AliLogStore.Builder();
            builder.setLogType("business-native");
            builder.setKeyword("ReportException of decryptData");
            builder.setContent("Ciphertext decryption failed");
            builder.setMethod("dealLocalConfig");
            builder.setErrorMsg(e.getMessage());
            builder.build().e();
        }
    }
}
