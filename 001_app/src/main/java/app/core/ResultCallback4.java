/*
 * Callback that receives one result, typed as a ValueSupplier subtype, through onResult.
 */
package app.core;

public interface ResultCallback4<R extends ValueSupplier> {
    void onResult(R r);
}
