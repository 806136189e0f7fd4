/*
 * Finds classes under the given packages, in directories or jar files on the classpath, and
 * registers those that carry a chosen annotation into BackCache maps. getInstance with package
 * lists fills the model map with @Table classes and the resource map with @Resource classes, each
 * only while that map is still empty. invokeMethod later uses the resource map to pick a class and
 * calls the named method on that class's Spring bean.
 */
package com.web.view.annotation;

import com.web.view.cache.BackCache;
import com.web.view.context.CommonRequest;
import com.web.view.spring.SpringContextHolder;

import java.io.File;
import java.io.FileFilter;
import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.apache.log4j.Logger;
import org.springframework.core.io.support.PathMatchingResourcePatternResolver;
import org.springframework.core.io.support.ResourcePatternResolver;
import org.springframework.util.ReflectionUtils;

/**
 * 抽取所需的注解
 *
 */
public class AnnotationScanUtil {

	private static final Logger LOG = Logger.getLogger(AnnotationScanUtil.class);
	
	private static final String DOT = ".";
	private static final String CLASS_EXT = ".class";

	private static AnnotationScanUtil instance = new AnnotationScanUtil();  
	
	private AnnotationScanUtil(){}; 
	
	public static AnnotationScanUtil getInstance(){
		return instance;
	}
	
	public static AnnotationScanUtil getInstance(List<String> packageModel,List<String> packageResource){
		// Each map is filled only while it is empty, so later calls reuse the first scan and
		// ignore their arguments.
		if(BackCache.modelMap.isEmpty()) {
			initModel(packageModel);
		}
		
		if(BackCache.resourceMap.isEmpty()) {
			initResource(packageResource);
		}
		
		return instance;
	}
	
	private static void initModel(List<String> packageModel){
		
		for(String packageName : packageModel){
			scanClassByAnnotation(packageName,BackCache.modelMap, Table.class);
		}
	}
	
	private static void initResource(List<String> packageResource){
		List<Class<?>> classes = new ArrayList<Class<?>>();
		for(String packageName : packageResource){
			classes.addAll(scanClassByAnnotation(packageName,BackCache.resourceMap, Resource.class));
		}
		
		// Scanning keyed the map by lowercase class name. It is rebuilt here keyed by each class's
		// @Resource table value, so when two resources share a table only the last one scanned is
		// kept.
		BackCache.resourceMap.clear();
		for (Class<?> clz : classes) {
			Resource resource =  clz.getAnnotation(Resource.class);
			BackCache.resourceMap.put(resource.table(), clz);
		}
	}
	
	/**
	 * 扫描指定包路径下所有包含注解的类
	 * 
	 * @param packageName 包路径
	 * @param annotation 注解类
	 * @param map 装载类的容器
	 * @return 所有扫描到的相关类对象
	 */
	public static List<Class<?>> scanClassByAnnotation(String packageName, Map<String,Class<?>> map,Class<? extends Annotation> annotation) { 
		List<Class<?>> classes = new ArrayList<Class<?>>(0); 
		try
		{
			//获取包的名字 并进行替换 
			ResourcePatternResolver rpr = new PathMatchingResourcePatternResolver();
	        // For the package com.web.view.resource the pattern is
	        // classpath*:com/web/view/resource, which matches that path in every directory and jar
	        // on the classpath.
	        org.springframework.core.io.Resource[] resourceArray = rpr.getResources("classpath*:"+packageName.replace(DOT, "/"));
			//循环所有资源 
			for (org.springframework.core.io.Resource resource : resourceArray) {
				
				URL url = resource.getURL();
				String protocol = url.getProtocol();
				String filePath = URLDecoder.decode (url.getFile(),"UTF-8"); 
				
				//如果是以文件的形式保存在服务器上 
				if("file".equals(protocol)) { 
					//扫描文件并添加到集合中 
					classes.addAll(scanClasses(filePath, packageName,map,true,annotation));
					//如果是jar包文件  
				} else if("jar".equals(protocol)) { 
					//处理jar包
					processJarFile (filePath,packageName,map,classes,annotation);
				}
			} 
		}catch (Exception e) { 
			// Any failure is logged, and the classes found up to that point are returned.
			LOG.error("scan class exception", e);
		}   
		return classes; 
	}
	
	/**
	 * 处理jar注解文件
	 * @param filePath 文件路径
	 * @param packageName 包路径，只取该包下的类
	 * @param map
	 * @param classes
	 * @param annotation
	 */
	private static void processJarFile(String filePath,String packageName,Map<String,Class<?>> map ,List<Class<?>> classes,Class<? extends Annotation> annotation){
		//去掉"file:"前缀和"!"之后的部分，得到jar包路径
		String packagePath = packageName.replace(DOT, "/") + "/";
		// The file part of a jar URL looks like file:/x/app.jar!/com/a. Dropping the first five
		// characters and everything from the ! leaves /x/app.jar.
		try (ZipFile zipFile = new ZipFile(filePath.substring(5,filePath.indexOf("!")))) {
			//获取jar里包下的每一个文件 
			for(ZipEntry entry:Collections.list(zipFile.entries())){ 
				// Every class at any depth under the package path is taken; the entry
				// com/a/B.class becomes the class name com.a.B.
				if(isClass(entry.getName()) && entry.getName().startsWith(packagePath)){
					String className = entry.getName().replace("/",".").replace(CLASS_EXT,"");
					fillClass(className, map, classes, annotation);
				}
			} 
		} catch(Exception e){
			LOG.error("scan jar exception", e);
		}
	}
	
	private static boolean isClass(String fileName){
		return fileName.endsWith(CLASS_EXT);
	}
	
	/**
	 * 扫描文件路径下的class文件，并同时添加到classes容器中
	 * 
	 * @param filePath 文件路径
	 * @param packageName 文件所在包路径
	 * @param map 装配文件的容器
	 * @param recursive 是否递归子路径下的class文件
	 * @param annotation 注解类
	 * @return 扫描路径下的所有class文件
	 */
	private static List<Class<?>> scanClasses(String filePath, String packageName,Map<String,Class<?>> map,final boolean recursive,Class<? extends Annotation> annotation){
		File dir = new File(filePath); 
		//如果不存在或者 也不是目录就直接返回 
		if(!dir.exists() || !dir.isDirectory()){ 
			return new ArrayList<Class<?>>(0); 
		} 
		//如果存在 就获取包下的所有文件 包括目录 
		File[] dirFiles = dir.listFiles(new FileFilter() { 
			//自定义过滤规则 如果可以循环(包含子目录) 或则是以.class结尾的文件(编译好的java类文件) 
			public boolean accept(File file) { 
				// Subdirectories are kept only when recursive is true, and other files are kept
				// only if their names end in .class.
				return (recursive && file.isDirectory()) || (file.getName().endsWith(CLASS_EXT)); 
			}}); 
		List<Class<?>> classes = new ArrayList<Class<?>>();
		//循环所有文件 
		for(File file:dirFiles){ 
			//如果是目录 则继续扫描 
			if(file.isDirectory()){
				// The subdirectory name is added to the package name, so classes in subpackages
				// get fully qualified names.
				classes.addAll(scanClasses(file.getPath(), packageName + DOT + file.getName(),map, recursive,annotation)); 
			} else { 
				// Strips the .class suffix, so User.class in package com.m gives com.m.User.
				String className = packageName + DOT + file.getName().substring(0, file.getName().length() - CLASS_EXT.length());
				fillClass(className, map, classes, annotation);
			} 
		} 
		return classes; 
	}
	
	private static void fillClass(String className,Map<String,Class<?>> map ,List<Class<?>> classes,Class<? extends Annotation> annotation){
		try {
			// Class.forName initializes the class, so its static initializers run even when it
			// lacks the annotation.
			Class<?> clz = Class.forName(className); 
			if(clz.getAnnotation(annotation) != null){
				// The map key is the simple class name in lower case; for example, com.m.UserInfo
				// is stored as userinfo.
				String table = className.substring(className.lastIndexOf(DOT)+1);
				map.put(table.toLowerCase(), clz);
				classes.add(clz);
			}
		} catch (ClassNotFoundException e) {
			LOG.error("scan class exception", e);
		}   
	}
	
	public Object invokeMethod(CommonRequest request){
		Class<?> clz = BackCache.getResourceByName(request.getTable());
		if(clz == null) clz = BackCache.getResourceByName(BackCache.baseResourceName);
		
		try {
			// The target method must be public and take a single CommonRequest. It is invoked on
			// the Spring bean of that class, and null is returned when the lookup fails.
			Method method = clz.getMethod(request.getMethod(), CommonRequest.class);
			return ReflectionUtils.invokeMethod(method, SpringContextHolder.getBean(clz), request);
		} catch (NoSuchMethodException | SecurityException | IllegalArgumentException e) {
			LOG.error("invoke method exception", e);
		}
		return null;
	}
}
