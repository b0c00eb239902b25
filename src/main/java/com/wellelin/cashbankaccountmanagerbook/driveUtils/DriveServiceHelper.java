package com.wellelin.cashbankaccountmanagerbook.driveUtils;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.api.client.http.FileContent;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.File;
import com.google.api.services.drive.model.FileList;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * The Google Drive (REST v3) steps of the backup and restore. Each call runs on one background thread
 * and is handed back as a Task; listeners added without an executor run on the main thread. Files are
 * found by name, MIME type and parent folder, trashed ones left out.
 */
public class DriveServiceHelper {
    /**
     * System property holding the root URL the Drive clients are built with; unset means Google's
     * (Drive.DEFAULT_ROOT_URL). Tests point it at the Drive stand-in server of stubs/.
     */
    public static final String ROOT_URL = "daybook.drive.rootUrl";
    private static final String FOLDER_MIME = "application/vnd.google-apps.folder";
    private static final String FIELDS = "id, name, mimeType, size, createdTime, modifiedTime, starred";
    private static final Executor EXECUTOR = Executors.newSingleThreadExecutor();
    private final Drive mDriveService;

    public DriveServiceHelper(Drive driveService) {
        mDriveService = driveService;
    }

    /** The folder called name in the folder parentId (null: the Drive root), created when there is none. */
    public Task<GoogleDriveFileHolder> createFolderIfNotExist(String name, String parentId) {
        return Tasks.call(EXECUTOR, () -> {
            String parent = parentId == null ? "root" : parentId;
            List<GoogleDriveFileHolder> found = list("name = " + quote(name) + " and mimeType = '" + FOLDER_MIME
                    + "' and " + quote(parent) + " in parents and trashed = false");
            if (!found.isEmpty()) {
                return found.get(0);
            }
            File folder = new File().setName(name).setMimeType(FOLDER_MIME).setParents(Collections.singletonList(parent));
            return holder(mDriveService.files().create(folder).setFields(FIELDS).execute());
        });
    }

    /** The files in the folder. */
    public Task<List<GoogleDriveFileHolder>> queryFiles(String folderId) {
        return Tasks.call(EXECUTOR, () -> list(quote(folderId) + " in parents and trashed = false"));
    }

    /** A new Drive file in the folder, named as the local file, with its bytes. */
    public Task<GoogleDriveFileHolder> uploadFile(java.io.File file, String mimeType, String folderId) {
        return Tasks.call(EXECUTOR, () -> {
            File metadata = new File().setName(file.getName()).setMimeType(mimeType).setParents(Collections.singletonList(folderId));
            Drive.Files.Create create = mDriveService.files().create(metadata, new FileContent(mimeType, file)).setFields(FIELDS);
            create.getMediaHttpUploader().setDirectUploadEnabled(true); // one multipart request
            return holder(create.execute());
        });
    }

    /** The files with exactly this name and MIME type, in any folder. */
    public Task<List<GoogleDriveFileHolder>> searchFile(String fileName, String mimeType) {
        return Tasks.call(EXECUTOR, () -> list("name = " + quote(fileName) + " and mimeType = " + quote(mimeType) + " and trashed = false"));
    }

    public Task<Void> deleteFolderFile(String fileId) {
        return Tasks.call(EXECUTOR, () -> {
            mDriveService.files().delete(fileId).execute();
            return null;
        });
    }

    /** Writes the Drive file's content into target. */
    public Task<Void> downloadFile(java.io.File target, String fileId) {
        return Tasks.call(EXECUTOR, () -> {
            try (OutputStream out = new FileOutputStream(target)) {
                mDriveService.files().get(fileId).executeMediaAndDownloadTo(out);
            }
            return null;
        });
    }

    private List<GoogleDriveFileHolder> list(String q) throws IOException {
        List<GoogleDriveFileHolder> holders = new ArrayList<>();
        String pageToken = null;
        do {
            FileList page = mDriveService.files().list().setQ(q).setSpaces("drive")
                    .setFields("nextPageToken, files(" + FIELDS + ")").setPageToken(pageToken).execute();
            for (File file : page.getFiles()) {
                holders.add(holder(file));
            }
            pageToken = page.getNextPageToken();
        } while (pageToken != null);
        return holders;
    }

    /** A string literal of the Drive query language. */
    private static String quote(String value) {
        return "'" + value.replace("\\", "\\\\").replace("'", "\\'") + "'";
    }

    private static GoogleDriveFileHolder holder(File file) {
        GoogleDriveFileHolder holder = new GoogleDriveFileHolder();
        holder.setId(file.getId());
        holder.setName(file.getName());
        holder.setMimeType(file.getMimeType());
        holder.setSize(file.getSize() == null ? 0 : file.getSize());
        holder.setCreatedTime(file.getCreatedTime());
        holder.setModifiedTime(file.getModifiedTime());
        holder.setStarred(file.getStarred());
        return holder;
    }
}
