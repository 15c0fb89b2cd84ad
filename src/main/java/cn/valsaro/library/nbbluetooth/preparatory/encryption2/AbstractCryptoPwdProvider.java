/*
 * Supplies password generation for CryptoPwdProvider and leaves storage to subclasses. The
 * vehicle's auth parameter is folded into a long and added to the current time. That sum is mixed
 * into a SecureRandom, which draws 16 bytes that are then replaced by their SHA-256 hash.
 */
package cn.valsaro.library.nbbluetooth.preparatory.encryption2;

import cn.valsaro.library.nbbluetooth.NbBluetoothDevice;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

/**
 * AbstractCryptoPwdProvider for {@link NbCrypto}
 */

public abstract class AbstractCryptoPwdProvider implements CryptoPwdProvider {
    @Override
    public byte[] generatePwd(NbBluetoothDevice device, byte[] keyAuth) {
        // SHA-256 replaces the 16 drawn bytes with a 32-byte digest, so 32 bytes are returned
        // whenever SHA-256 is available.
        return getRandomData(16, keyAuth);
    }

    /**
     * 获取随机字节
     *
     * @param count 需要的字节个数
     * @return 随机字节
     */
    private byte[] getRandomData(int count, byte[] keyAuth) {
        long randomSeed = 0L;
        if (keyAuth != null && keyAuth.length > 0) {
            for (int i = 0; i < keyAuth.length; i++) {
                //keyAuth 按 8 字节一组折叠进 long 型种子
                long p = keyAuth[i];
                // Byte i is added at bit offset (i mod 8)*8, so byte 8 adds onto byte 0's position
                // again; e.g. {1, 2} gives 1 + (2 << 8) = 513. A null or empty keyAuth leaves the
                // seed at 0.
                randomSeed += p << (i % 8 * 8);
            }
        }

        return getRandomData(count, randomSeed);
    }

    /**
     * 获取随机字节
     *
     * @param count    需要的字节个数
     * @param part     用于补充随机种子的long型部分
     * @return 随机字节
     */
    private byte[] getRandomData(int count, long part) {
        if (count <= 0) {
            return null;
        }
        byte[] random = new byte[count];
        long seed = System.currentTimeMillis() + part;
        SecureRandom secureRandom = new SecureRandom();
        // 种子只作为补充熵，不替代系统随机源
        secureRandom.setSeed(seed);
        secureRandom.nextBytes(random);
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            random = digest.digest(random);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // If SHA-256 is unavailable, the 16 raw SecureRandom bytes are returned instead.
        return random;
    }
}
