package app.ui.adapter;

import android.content.Context;
import android.text.TextUtils;

import androidx.cardview.widget.CardView;

import com.ixlanix.writer.R;
import com.ixlanix.writer.entity.AccountEntity;

import app.widget.BaseRecyclerAdapter;
import app.widget.ItemViewHolder;
import cloud.CloudService;

/**
 * Cloud accounts: the service's name and the account (its name, else its e-mail, else its URL).
 * Rows of item_cloud_account are cards, rounded by setCornerRadius.
 */
public class AccountAdapter extends BaseRecyclerAdapter<AccountEntity> {

    private float cornerRadius = -1;

    public AccountAdapter(Context context, int layout) {
        super(context, layout);
    }

    @Override
    public void bindItem(ItemViewHolder holder, int position, AccountEntity account) {
        holder.setSpannableText(R.id.tv_name, CloudService.getServiceName(account.getType()));
        String name = account.getAccountName();
        if (TextUtils.isEmpty(name)) {
            name = TextUtils.isEmpty(account.getEmail()) ? account.getUrl() : account.getEmail();
        }
        holder.setSpannableText(R.id.tv_account, name);
        if (cornerRadius >= 0 && holder.itemView instanceof CardView) {
            ((CardView) holder.itemView).setRadius(cornerRadius);
        }
    }

    /**
     * Whether an account with the same id is listed (a broadcast hands over a copy, not the
     * listed object).
     */
    public boolean contains(AccountEntity account) {
        for (AccountEntity item : items) {
            if (TextUtils.equals(item.getId(), account.getId())) {
                return true;
            }
        }
        return false;
    }

    public void setCornerRadius(float cornerRadius) {
        this.cornerRadius = cornerRadius;
    }
}
