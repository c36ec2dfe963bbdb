/*
 * Runs one upload per queued job on the JobIntentService background thread: it reads an account, a
 * drive folder identifier and a local path from the intent extras, then runs an UploadTask for
 * them synchronously between WorkSession begin and end calls.
 */
package com.ixlanix.writer.service;

import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;

import com.ixlanix.writer.entity.AccountEntity;

import java.io.File;

import cloud.AccountFragmentFactory;
import session.WorkSession;
import upload.UploadTask;

public class UploadTaskService extends JobIntentService {

    private WorkSession workSession = new WorkSession();

    @Override
    protected void onHandleWork( @NonNull Intent intent ) {
        workSession.begin( this );
        AccountEntity account = ( AccountEntity ) intent.getSerializableExtra( "key_account" );
        String folderId = intent.getStringExtra( "key_drive_identifier" );
        String path = intent.getStringExtra( "key_path" );
        // A missing key_path extra leaves path null, and new File(null) throws.
        File file = new File( path );
        new UploadTask( AccountFragmentFactory.create( this, account ), folderId, file ).run();
        workSession.end();
    }
}
