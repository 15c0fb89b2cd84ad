// Stand-in for NetEase NetSecKit's IGenInfo interface (com.netease.NetSecKit.impl.getInfo), which is missing
// from the SDK pieces in the sources and which no public registry serves.
package com.netease.NetSecKit.impl.getInfo;

public interface IGenInfo {
    String getFingerPrint(int type);

    String getEncryptJson(String jsontxt);

    String getDecryptJson(String encryptjson);

    int EncryptStringToLocal(String key, byte[] value);

    byte[] DecryptStringFromLocal(String key);

    int RemoveStringFromLocal(String key);

    String getWBEncryptString(String srcwhitebox);

    String getWBDecryptString(String encryptWhitebox);

    String getWBSign(String signWb);

    String getCommonSign(String sign);

    String getEncryptJsonSM(String jsontxt);

    String getDecryptJsonSM(String encryptjson);
}
