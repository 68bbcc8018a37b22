package plugin.update;

import com.obrevo.file_downloader.download.FileDownload;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import streams.StreamUtils;

/** Service that downloads update packages; registered by the engine, looked up by the checker. */
public final class PluginUpdateDownloader {

    /** Fetches url into fileName in FileDownload's folder and returns the file; blocks, so not on the main thread. */
    public File download(String url, String fileName) throws IOException {
        File file = new File(FileDownload.getInstance().getFolder(), fileName);
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
            StreamUtils.copy(in, out);
        } finally {
            connection.disconnect();
        }
        return file;
    }
}
