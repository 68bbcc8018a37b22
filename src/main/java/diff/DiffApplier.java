package diff;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** Writes to result the file built from oldFile and the diff read from diff. */
public interface DiffApplier {
    void applyDiff(File oldFile, InputStream diff, OutputStream result) throws IOException;
}
