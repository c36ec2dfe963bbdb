package app.data;

import com.ixlanix.greendao.AccountEntityDao;
import com.ixlanix.writer.entity.AccountEntity;

import java.util.List;

import component.AppComponents;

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

    public static void delete(AccountEntity account) {
        AppComponents.getSession().delete(account);
    }
}
