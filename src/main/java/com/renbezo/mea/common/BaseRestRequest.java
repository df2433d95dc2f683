package com.renbezo.mea.common;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.SpiceRequest;
import com.octo.android.robospice.request.springandroid.SpringAndroidSpiceRequest;
import com.octo.android.robospice.retry.DefaultRetryPolicy;

import java.net.URI;
import java.util.HashMap;
import java.util.Map;

import org.springframework.social.common.RestApiBinding;
import org.springframework.web.client.RestOperations;
import org.springframework.web.util.UriComponentsBuilder;

import roboguice.util.temp.Ln;

/**
 * Base class for all rest requests. All constants that identify specific
 * requests must be provided by subclasses.
 * <p>
 * Properties that are only necessary for construction, such as the URI, are
 * passed in constructor.
 * 
 * @param <RESULT> the Object type used at response deserialization.
 */
public abstract class BaseRestRequest<BINDING extends RestApiBinding, RESULT, POST> extends
        SpiceRequest<RESULT> {

    /**
     * A tag for logging.
     */
    static final String TAG = XingRequest.class.getSimpleName();

    /**
     * All three maps start empty and are filled through the add and remove methods; the getters
     * hand out copies, or null when a map is empty.
     */
    private final String mUri;
    private final Map<String, String> mUriVariables;
    private final Map<String, POST> mPostBody;
    private final Map<String, String> mQueryParameters;
    private BINDING mBinding;

    /*
     * Class initialization.
     */

    /**
     * Standard constructor.
     * 
     * @param resultType the Object type used at response deserialization.
     */
    public BaseRestRequest(final Class<RESULT> resultType, final String uri) {
        super(resultType);
        // The maps are plain HashMaps, so adding and removing must stay on one thread, as the note
        // above the add methods says.
        mUriVariables = new HashMap<>();
        mPostBody = new HashMap<>();
        mQueryParameters = new HashMap<>();
        mUri = uri;
        // This replaces the retry policy that the superclass installs, so every request gets it
        // before any subclass code runs.
        tweakRetryPolicy();
    }

    /*
     * Functional implementation.
     */

    // // Modification (do not use different threads)

    /**
     * Adds a request body content. Only relevant for POST and PUT.
     * 
     * @param key the content identifier.
     * @param toPost the content to post as expected by the end point.
     * @return a previous content set with the same key, or <code>null</code>.
     */
    public final POST addBody(final String key, final POST toPost) {
        // A repeated key replaces the earlier body entry, and the replaced value is returned.
        return mPostBody.put(key, toPost);
    }
    
    /**
     * Adds a map of request body content. Only relevant for POST and PUT.
     * 
     * @param content the content identifier.
     */
    public final void addBody(final Map<String, POST> content) {
        // Keys already present are overwritten; passing a null map throws NullPointerException.
        mPostBody.putAll(content);
    }

    /**
     * Adds a URI query parameter.
     * 
     * @param key the parameter name.
     * @param value the parameter value.
     * @return a previous parameter set with the same name, or
     *         <code>null</code>.
     */
    public final String addParameter(final String key, final String value) {
        return mQueryParameters.put(key, value);
    }
    
    /**
     * Adds a map of URI query parameters.
     * 
     * @param parm the map of params to add to request parameters.
     */
    protected final void addParameter(final Map<String, String> parm) {
        mQueryParameters.putAll(parm);
    }

    /**
     * Adds a URI variable.
     * 
     * @param key the variable name.
     * @param value the variable value.
     * @return a previous parameter set with the same name, or
     *         <code>null</code>.
     */
    public final String addVariable(final String key, final String value) {
        return mUriVariables.put(key, value);
    }
    
    /**
     * Adds a map of URI templates.
     * 
     * @param vars the map of variables (HTTP request template) to add to
     *        request variables.
     */
    protected final void addVariable(final Map<String, String> vars) {
        mUriVariables.putAll(vars);
    }

    @Override
    public void cancel() {
        super.cancel();
        // The request is still cancelled by the call above; the message points callers to
        // SpiceManager.cancelAllRequests() instead.
        Ln.w(SpringAndroidSpiceRequest.class.getName(), "Cancel can't be invoked directly on " //$NON-NLS-1$
                + SpringAndroidSpiceRequest.class.getName() + " requests. You must call " //$NON-NLS-1$
                + "SpiceManager.cancelAllRequests()."); //$NON-NLS-1$
    }

    /**
     * @return the {@link RestApiBinding} implementation set for this request.
     */
    public final BINDING getBinding() {
        return mBinding;
    }

    /**
     * @return the variables expanded URL.
     * @see {@link UriComponentsBuilder#expand(java.util.Map)}
     */
    public final String getExpandedUrl() {
        // Only template variables are expanded here and query parameters are left out. For
        // example, "/users/{id}" with id=5 becomes "/users/5".
        return UriComponentsBuilder.fromUriString(mUri).buildAndExpand(mUriVariables).toUriString();
    }

    /**
     * @return the content to send in subsequent POST calls.
     */
    public final Map<String, POST> getPostBody() {
        // This returns a copy so callers cannot change the stored body; it is null, not an empty
        // map, when nothing was added.
        return mPostBody.isEmpty() ? null : new HashMap<>(mPostBody);
    }

    /**
     * @return the set of parameters to add to this request.<br>
     *         For each entry, if its value is a non-empty string, will result
     *         in the addition of the name-value pair (name=value) to the
     *         query section of the request URI; otherwise, the parameter
     *         name alone (name) will be added to the URI query section instead.
     * 
     * @see {@link UriComponentsBuilder#queryParam(String, Object...)}
     */
    protected final Map<String, String> getQueryParameters() {
        return mQueryParameters.isEmpty() ? null : new HashMap<>(mQueryParameters);
    }

    /**
     * To be used with URI connections.
     * 
     * @return the request URI with query parameters added and variables expanded.
     */
    public final URI getRequestUri() {
        final UriComponentsBuilder builder = UriComponentsBuilder.fromUriString(mUri);
        for (final Map.Entry<String, String> query : mQueryParameters.entrySet()) {
            // A null or empty value adds the bare name, so {"fields": ""} gives "?fields". HashMap
            // order means the parameter order is not fixed.
            if ((query.getValue() == null) || query.getValue().isEmpty()) {
                builder.queryParam(query.getKey());
            } else {
                builder.queryParam(query.getKey(), query.getValue());
            }
        }
        // Expansion runs after the query is added, so {name} placeholders in query values are
        // expanded as well.
        return builder.buildAndExpand(mUriVariables).toUri();
    }

    /**
     * @return the request's HTTP request URL variables.
     * @see {@link UriComponentsBuilder#expand(java.util.Map)}
     */
    protected final Map<String, String> getUriVariables() {
        return mUriVariables.isEmpty() ? null : new HashMap<>(mUriVariables);
    }

    /**
     * Removes a request body element.
     * 
     * @param key the content identifier to remove.
     * @return the removed body element.
     */
    protected final POST removeBody(final String key) {
        return mPostBody.remove(key);
    }

    /**
     * Removes a previously added URI query parameter.
     * 
     * @param key the parameter name to remove.
     * @return the removed parameter value.
     */
    protected final String removeParameter(final String key) {
        return mQueryParameters.remove(key);
    }

    /**
     * Removes a variable from URI template.
     * 
     * @param key the variable name to remove.
     * @return the removed variable value.
     */
    protected final String removeVariable(final String key) {
        return mUriVariables.remove(key);
    }

    /**
     * @return the underlying {@link RestOperations} implementation for making
     *         HTTP requests.
     */
    public final RestOperations restOperations() {
        // This throws NullPointerException unless setBinding was called first.
        return mBinding.restOperations();
    }

    /**
     * In order to make requests, a valid {@link RestApiBinding}
     * implementation must be set.
     * 
     * @param binding the {@link RestApiBinding} implementation.
     */
    public final void setBinding(final BINDING binding) {
        this.mBinding = binding;
    }

    /*
     * Internal logic.
     */

    /**
     * Installs a default retry policy that resets the retry counter when a
     * request fails.
     */
    private void tweakRetryPolicy() {
    	setRetryPolicy(new DefaultRetryPolicy() {
    		@Override
    		public final void retry(final SpiceException e) {
    			// A non-null failure sets the private field "retryCount" to 0 instead of running
    			// the default handling. That name must match the library field, because reflection
    			// is not checked at compile time.
    			if (e != null) {
    				// Reset the retry count through reflection
    				CommonUtils.setFieldValue(DefaultRetryPolicy.class, "retryCount", this, Integer.valueOf(0)); //$NON-NLS-1$
    			} else {
    				super.retry(e);
    			}
    		}
		});
    }

}
