/*
 * Finds a working variant of an image url. It swaps the url's size token for each entry of sizes
 * in turn and asks UrlAvailabilityChecker, on the shared background pool, whether that url answers
 * HTTP 200. The first hit is returned, otherwise the original url.
 */
package com.renbezo.mea.common;

import android.util.Log;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

public class ImageUrlResolver implements Callable {
    final static String tag = ImageUrlResolver.class.getSimpleName();

    private static final List<String> sizes = Arrays.asList(
            "1024x1024",
            "256x256",
            "192x192",
            "128x128",
            "96x96",
            "64x64",
            "48x48",
            "32x32"
            );
    private final String defaultSize = sizes.get(0);

    private final String url;
    private boolean cancelled = false;

    public ImageUrlResolver(String url) {
        this.url = url;
    }

    /**
     *
     * @return best match image url
     */
    private String resolve() {

        String firstMatch = this.url;

        boolean match = false;
        int index = 0;
        int nrSize = sizes.size();

        while ((match == false) && (index < nrSize)) {

            if (cancelled) return this.url;

            // For ".../1024x1024.jpg" the first candidate is the url itself and the second
            // ".../256x256.jpg"; a url without the default token yields the same url every round.
            firstMatch = this.url.replace(defaultSize, sizes.get(index++));

            Future<Boolean> listener = BackgroundExecutor.submit(new UrlAvailabilityChecker(this, firstMatch));
            try {
                match = listener.get();
            } catch (InterruptedException e) {
                Log.e(tag, "call: error=" + e.getMessage());
                // Restores the interrupt status the catch swallowed and gives up with the original
                // url.
                Thread.currentThread().interrupt();
                return this.url;
            } catch (ExecutionException e) {
                // A failed check, such as an IOException inside the checker, counts as no match
                // and the next size is tried.
                Log.e(tag, "call: error=" + e.getMessage());
            }
        }
        if (!match) {
            return this.url;
        } else {
            return firstMatch;
        }
    }

    @Override
    public Object call() {
        return resolve();
    }
}
