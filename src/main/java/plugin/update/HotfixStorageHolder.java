/*
 * Holds the storage instance that update code creates on first use and then reads.
 */
package plugin.update;

import com.obrevo.storage.StorageProtol;

/**
 * 热更新使用的存储实例的持有类
 */
public final class HotfixStorageHolder {
    public StorageProtol storageProtocol;
}
