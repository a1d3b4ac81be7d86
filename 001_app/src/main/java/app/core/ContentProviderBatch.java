/*
 * Groups content provider operations into a list of batches and starts a fresh batch when the
 * current one is full. apply then sends each batch, in order, through one ContentResolver and
 * joins the results of all batches into a single array. After that it resets its state, so later
 * add calls begin a new set of batches.
 */
package app.core;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.OperationApplicationException;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ContentProviderBatch {
    private ArrayList<ContentProviderOperation> currentBatch;
    private ArrayList<ArrayList<ContentProviderOperation>> batches = new ArrayList();

    // Starts a new batch once the current one holds more than 250 operations
    public boolean add(ContentProviderOperation pContentProviderOperation) {
        // The size check runs before the add, so each batch holds 251 operations and the 252nd
        // opens the next list.
        if (this.currentBatch == null || this.currentBatch.size() > 250) {
            this.currentBatch = new ArrayList();
            this.batches.add(this.currentBatch);
        }
        return this.currentBatch.add(pContentProviderOperation);
    }

    public ContentProviderResult[] apply(String authority, ContentResolver contentResolver) throws OperationApplicationException, RemoteException {
        List results = new ArrayList();
        for (int i = 0; i < this.batches.size(); i++) {
            // Batches are applied one after another, so if a later batch throws, the earlier ones
            // have already been applied and the stored batches are not cleared.
            results.addAll(Arrays.asList(contentResolver.applyBatch(authority, (ArrayList) this.batches.get(i))));
        }
        // Resetting currentBatch to null makes the next add open a new batch; with no batches, an
        // empty array is returned.
        this.batches.clear();
        this.currentBatch = null;
        return (ContentProviderResult[]) results.toArray(new ContentProviderResult[0]);
    }
}
