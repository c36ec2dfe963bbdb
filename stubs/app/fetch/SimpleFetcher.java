// Stand-in for Glide's UnitModelLoader.UnitFetcher (private in the served Glide 4.12): a
// DataFetcher that hands back the model it was given, unchanged.
package app.fetch;

import androidx.annotation.NonNull;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.data.DataFetcher;

public class SimpleFetcher<T> implements DataFetcher<T> {
    private final T resource;

    public SimpleFetcher(T resource) {
        this.resource = resource;
    }

    @Override
    public void loadData(@NonNull Priority priority, @NonNull DataCallback<? super T> callback) {
        callback.onDataReady(resource);
    }

    @Override
    public void cleanup() {
        // Nothing was opened.
    }

    @Override
    public void cancel() {
        // The data is already at hand.
    }

    @SuppressWarnings("unchecked")
    @NonNull
    @Override
    public Class<T> getDataClass() {
        return (Class<T>) resource.getClass();
    }

    @NonNull
    @Override
    public DataSource getDataSource() {
        return DataSource.LOCAL;
    }
}
