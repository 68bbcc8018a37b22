/*
 * Runs both patch entry points on a build whose engine refuses every patch. Each must fail with
 * the engine's code 100 and leave no output: the file applier removes the output file, and the
 * stream applier writes nothing and leaves no temp files.
 */
package patch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import errors.PatchException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** The patch appliers when the patch engine refuses (this build has no HDiffPatch): no output is left behind. */
@RunWith(RobolectricTestRunner.class)
public class HPatchApplierTest {

    @Test
    public void aRefusedPatchLeavesNoOutputAndReportsTheEngineCode() throws Exception {
        File dir = Files.createTempDirectory("patch").toFile();
        File old = new File(dir, "plugin-3.apk");
        File diff = new File(dir, "3-to-5.patch");
        File out = new File(dir, "plugin-5.apk");
        Files.write(old.toPath(), new byte[]{1, 2, 3});
        Files.write(diff.toPath(), new byte[]{9});
        // The output file is created with content first, so the later absence check shows that the
        // failed patch removed an existing file.
        Files.write(out.toPath(), new byte[]{7, 7});
        try {
            new HPatchApplier().applyPatch(old, diff, out);
            fail("patched without a patch engine");
        } catch (PatchException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("code=100"));
        }
        assertFalse(out.exists());

        ByteArrayOutputStream result = new ByteArrayOutputStream();
        try {
            // The stream variant reports the refusal as an IOException rather than a
            // PatchException.
            new StreamDiffApplier().applyDiff(old, new ByteArrayInputStream(new byte[]{9}), result);
            fail("patched without a patch engine");
        } catch (IOException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("code=100"));
        }
        assertEquals(0, result.size());
        // The stream applier's work files under java.io.tmpdir/AHDiffApplier must also be gone
        // after the failure.
        File temp = new File(System.getProperty("java.io.tmpdir"), "AHDiffApplier");
        assertFalse(new File(temp, "patch.temp").exists());
        assertFalse(new File(temp, "newFriendsFile.temp").exists());
    }
}
