package patcher;

import java.io.File;

import errors.PatchException;

/** Builds newFile from oldFile and a patch file. */
public interface FilePatcher {
    void applyPatch(File oldFile, File patchFile, File newFile) throws PatchException;
}
