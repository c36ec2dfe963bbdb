package app.data;

import android.content.Context;
import android.content.Intent;

import com.ixlanix.greendao.AccountEntityDao;
import com.ixlanix.writer.entity.AccountEntity;

import java.util.List;

import component.AppComponents;
import task.BackgroundTask;
import task.TaskCallback;
import task.TaskRunner;

/**
 * The cloud accounts in the database (greenDAO, through the app's one session). Call off the main
 * thread.
 */
public class AccountRepository {

    /**
     * All accounts, oldest first.
     */
    public static List<AccountEntity> loadAccounts() {
        return AppComponents.getSession().queryBuilder(AccountEntity.class)
                .orderAsc(AccountEntityDao.Properties.CreationDate)
                .list();
    }

    /**
     * Inserts the account, or replaces the stored one with the same id, and returns it.
     */
    public static AccountEntity save(AccountEntity account) {
        AppComponents.getSession().insertOrReplace(account);
        return account;
    }

    /**
     * Saves a freshly signed-in account off the main thread, then announces it
     * ("add_cloud_account") so the Cloud tab lists it. Only this app hears it: the account
     * carries its token.
     */
    public static void addSignedIn(final Context context, final AccountEntity account) {
        TaskRunner.execute(new BackgroundTask<AccountEntity>() {
            @Override
            public AccountEntity doInBackground() {
                return save(account);
            }
        }, new TaskCallback<AccountEntity>() {
            @Override
            public void onSuccess(AccountEntity saved) {
                Intent intent = new Intent("add_cloud_account");
                intent.putExtra("key_account", saved);
                intent.setPackage(context.getPackageName());
                context.sendBroadcast(intent);
            }
        });
    }

    public static void delete(AccountEntity account) {
        AppComponents.getSession().delete(account);
    }
}
