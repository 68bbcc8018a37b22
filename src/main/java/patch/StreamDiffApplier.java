/*
 * Applies a patch that arrives as a stream. The stream is copied into a temp file, HPatch.patch
 * combines it with the old file into a second temp file, and that file is copied into the caller's
 * output stream. The streams and temp files opened here are closed in the finally block whether or
 * not patching succeeds, while the caller's diff and result streams stay open. Any failure
 * surfaces as an IOException whose message holds the stack text.
 */
package patch;

import com.obrevo.utils.WLCGCommonUtils;
import com.obrevo.utils.WLCGFileUtils;
import com.obrevo.utils.WLCGTAGUtils;
import com.obrevo.utils.WLCGTempFile;
import com.obrevo.utils.log.WLLog;
import com.welinkpaas.gamesdk.patch.HPatch;

import diff.DiffApplier;
import streams.StreamUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class StreamDiffApplier implements DiffApplier {

    public static final String TAG = WLCGTAGUtils.INSTANCE.buildPluginLogTAG("AHDiffApplier");
    @Override
    public void applyDiff(File oldFile, InputStream diffStream, OutputStream resultStream) throws IOException {
        WLCGTempFile patchTempFile =null;
        WLCGTempFile newFriendsTempFile = null;
        FileOutputStream patFileStream =null;
        InputStream fis = null;
        try {
            newFriendsTempFile = new WLCGTempFile("AHDiffApplier", "newFriendsFile.temp");
            // Removes any file left at the output temp path before the patch writes to it.
            newFriendsTempFile.file.delete();

            //1.首先获取到增量数据流 缓存保存到本地 增量patch 文件
            // 保存增量流
            patchTempFile = new WLCGTempFile("AHDiffApplier","patch.temp");
            patFileStream = new FileOutputStream(patchTempFile.file);
            // The whole diff stream is drained to disk before patching starts, because
            // HPatch.patch takes paths rather than streams.
            StreamUtils.copy(diffStream,patFileStream);

            // 2.和老文件发起patch 合并产物保存文件指定到本地新本地新文件
            WLLog.d(TAG, "start patch");
            // Takes the same extra arguments as HPatchApplier (524288 is 512 * 1024), and a result
            // of 0 means success.
            int result = HPatch.patch(
                    oldFile.getAbsolutePath(),
                    patchTempFile.file.getAbsolutePath(),
                    newFriendsTempFile.file.getAbsolutePath(),
                    524288L,
                    1);
            WLLog.d(TAG, "end patch:"+result);
            if(result!=0){
                throw new IOException("apply new file fail,code="+result);
            }
            fis = new FileInputStream(newFriendsTempFile.file);
            // This copy runs only after a 0 result, so a failed patch writes nothing to
            // resultStream.
            StreamUtils.copy(fis,resultStream);
            WLLog.d(TAG, "save 2file success");

        } catch (Exception ex){
            WLLog.e(TAG,WLCGCommonUtils.getStackFromException(ex));
            // The nonzero-result IOException thrown above is also caught here and rewrapped, so
            // its code appears inside this message.
            throw new IOException("applyDelta has exception:" + WLCGCommonUtils.getStackFromException(ex));
        }finally {
            WLCGFileUtils.closeIo(patFileStream);
            WLCGFileUtils.closeIo(fis);
            WLCGFileUtils.closeIo(newFriendsTempFile);
            WLCGFileUtils.closeIo(patchTempFile);
            WLLog.d(TAG, "close all io");
        }

    }




}
