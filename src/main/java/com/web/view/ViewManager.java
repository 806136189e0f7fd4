/*
 * Holds view configuration given through its setters and, in init, copies it into the static
 * fields of BackCache before starting the annotation scan of model and resource packages, so the
 * setters must be called before init.
 */
package com.web.view;

import com.web.view.annotation.AnnotationScanUtil;
import com.web.view.cache.BackCache;
import com.web.view.cache.ViewCache;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;

public class ViewManager {

	private List<String> packageModel;
	private List<String> packageResource;
	private boolean debug;
	private List<String> logExcludeUrls;
	private ViewCache viewCache;

	public void init(){
		// Name that AnnotationScanUtil.invokeMethod falls back to when a request's table has no
		// resource of its own.
		BackCache.baseResourceName = "common";
		BackCache.debug = debug;
		BackCache.viewCache = viewCache;
		BackCache.logExcludeUrls = logExcludeUrls;
		// A null or empty list is replaced so the built-in resource package can always be added;
		// otherwise that package is appended to the list given to setPackageResource.
		if(CollectionUtils.isEmpty(packageResource)) {
			packageResource = new ArrayList<String>(1);
		}
		packageResource.add("com.web.view.resource");
		AnnotationScanUtil.getInstance(packageModel,packageResource);
	}
	
	public List<String> getPackageModel() {
		return packageModel;
	}

	public void setPackageModel(List<String> packageModel) {
		this.packageModel = packageModel;
	}

	public List<String> getPackageResource() {
		return packageResource;
	}

	public void setPackageResource(List<String> packageResource) {
		this.packageResource = packageResource;
	}

	public boolean isDebug() {
		return debug;
	}

	public void setDebug(boolean debug) {
		this.debug = debug;
	}

	public List<String> getLogExcludeUrls() {
		return logExcludeUrls;
	}

	public void setLogExcludeUrls(List<String> logExcludeUrls) {
		this.logExcludeUrls = logExcludeUrls;
	}

	public ViewCache getViewCache() {
		return viewCache;
	}

	public void setViewCache(ViewCache viewCache) {
		this.viewCache = viewCache;
	}
	
}
