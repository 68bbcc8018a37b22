/*
 * Applies a binary patch file to an old file through HPatch.patch and writes the rebuilt file to a
 * path the caller gives, as the FilePatcher implementation. Any file already at the target path is
 * deleted first. Every failure, including a nonzero patch result, reaches the caller as a
 * PatchException that carries the stack text.
 */
package patch;

import com.obrevo.utils.WLCGCommonUtils;
import com.obrevo.utils.WLCGTAGUtils;
import com.obrevo.utils.log.WLLog;
import com.welinkpaas.gamesdk.patch.HPatch;

import errors.PatchException;
import patcher.FilePatcher;

import java.io.File;
import java.io.IOException;

public final class HPatchApplier implements FilePatcher {

    public static final String TAG = WLCGTAGUtils.INSTANCE.buildPluginLogTAG("HPatchCreator");

    public HPatchApplier() {
        WLLog.d(TAG, "create!");
    }


    @Override
    public final void applyPatch(File oldFile, File patchFile, File newGenFile) throws PatchException {
        // Everything in this block is caught below and rethrown as PatchException, including the
        // IOException thrown for a nonzero result, so callers deal with one exception type.
        try {
            // 日志输出
            WLLog.d(TAG, "oldFile:" + oldFile.getAbsolutePath() +
                    "\n" + "patchFile:" + patchFile.getAbsolutePath() +
                    "\n" + "newGenFile:" + newGenFile.getAbsolutePath());

            // 控制台日志
            WLLog.d(TAG, "start patch");

            // 若目标路径下存在文件，先删除
            if (newGenFile.exists()) {
                WLLog.d(TAG, "newGenFile exist delete first");
                newGenFile.delete();
            }

            // 调用补丁应用工具类执行操作
            // 参数说明：
            // 1. 原始文件绝对路径
            // 2. 补丁文件绝对路径
            // 3. 目标文件生成路径
            int result = HPatch.patch(
                    oldFile.getAbsolutePath(),
                    patchFile.getAbsolutePath(),
                    newGenFile.getAbsolutePath(),
                    512 * 1024L,
                    1
            );

            // 输出执行结果
            WLLog.d(TAG, "end patch:" + result);

            // 错误码判断（0表示成功）
            if (result != 0) {
                // A nonzero result becomes an IOException here only so the catch block wraps it;
                // for example, code 3 ends up as apply new file fail,code=3 inside the
                // PatchException text.
                throw new IOException("apply new file fail,code=" + result);
            }

            // 成功提示
            WLLog.d(TAG, "save 2file success");

        } catch (Exception ex) {
            // 异常日志记录
            WLLog.e(TAG, WLCGCommonUtils.getStackFromException(ex));
            // 抛出自定义异常
            throw new PatchException("applyDelta has exception:"
                    + WLCGCommonUtils.getStackFromException(ex));

        } finally {
            // 收尾日志
            WLLog.d(TAG, "nothing need close");
        }
    }


}
