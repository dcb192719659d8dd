/*
 * Replaces Spring's `ContextLoaderListener` so that, once the root web context has started,
 * request-path tables are built for later lookups. It first hands the `ServletContext` to
 * `AppFileUtil`, which then resolves real paths with it. Next it scans the packages named by
 * "request.mapping" for `@Controller` and `@RestController` classes and turns their class and
 * method `@RequestMapping` paths into ".htm" URLs. It also collects the JSP files under
 * WEB-INF/view as web paths. Both lists are stored in `ReqMappingUtil`, whose `hasMapping` and
 * `hasJsp` check requests against them.
 */
package com.lc.ibps.base.web.listener;

import cn.hutool.core.io.FileUtil;

import com.lc.ibps.base.core.annotation.IgnoreScan;
import com.lc.ibps.base.core.entity.SpringEntity;
import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.ReflectionUtil;
import com.lc.ibps.base.web.util.AppFileUtil;
import com.lc.ibps.base.web.util.ReqMappingUtil;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.ServletContext;
import javax.servlet.ServletContextEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.context.ContextLoaderListener;
import org.springframework.web.context.WebApplicationContext;

/**
 * 自定义的Listener
 */

public class StartupListner extends ContextLoaderListener {

	private Logger logger = LoggerFactory.getLogger(this.getClass());
	
    @Override
    public void contextInitialized(ServletContextEvent event) {
		// Any `Throwable` from Spring start-up, errors included, is rethrown as a
		// `RuntimeException`, so the container sees the failure and none of the table building
		// below runs.
		try {
			super.contextInitialized(event);
		} catch (Throwable e) {
			throw new RuntimeException("Spring context failed to startup.", e);
		}
		
		//设置ServletContext
		AppFileUtil.init(event.getServletContext());
		
    	/** 
    	 * RequestMapping
    	 */
		String packages = AppUtil.getProperty("request.mapping", "com.lc");
    	// "request.mapping" is a comma-separated list of base packages; it defaults to "com.lc"
    	// when the property is absent.
    	List<String> mapping = new ArrayList<>();
    	List<SpringEntity<RequestMapping, RequestMapping>> maps = ReflectionUtil.getSpringEntities(Controller.class, IgnoreScan.class, RequestMapping.class, RequestMapping.class, packages.split(","));
    	addMappings(mapping, maps);
    	
    	// Both scans add to the same list and nothing removes duplicates, so a class found by both
    	// scans contributes its URLs twice.
    	maps = ReflectionUtil.getSpringEntities(RestController.class, IgnoreScan.class, RequestMapping.class, RequestMapping.class, packages.split(","));
    	addMappings(mapping, maps);
    	
    	logger.info("mapping size {}.", mapping.size());
    	logger.info("============================================>");
    	ReqMappingUtil.setMappings(mapping);
    	
    	List<String> jsps = new ArrayList<>();
    	addJsps(jsps);
    	
    	logger.info("jsp size {}.", jsps.size());
    	logger.info("============================================>");
    	ReqMappingUtil.setJsps(jsps);
    }
    
    /**
     * Only delegates to the parent and adds no behaviour of its own.
     */
    @Override
    public WebApplicationContext initWebApplicationContext(ServletContext servletContext) {
    	return super.initWebApplicationContext(servletContext);
    }
    
    private void addJsps(List<String> jsps) {
    	String jspPath = null;
    	try {
			// The view root is the canonical web root plus WEB-INF/view; if it cannot be resolved,
			// no JSPs are collected and the list stays empty.
			jspPath = FileUtil.getWebRoot().getCanonicalPath() + File.separator  + "WEB-INF" + File.separator  + "view";
		} catch (IOException e) {
			return;
		}
		
		List<File> list = FileUtil.loopFiles(new File(jspPath), new FileFilter() {
			
			@Override
			public boolean accept(File pathname) {
				// Accepts any regular file whose name ends in "jsp", searched at every depth by
				// `loopFiles`.
				if(pathname.isFile() && pathname.getName().endsWith("jsp")){
					return true;
				}
				return false;
			}
		});
		if(BeanUtils.isEmpty(list)){
			return;
		}
		
		for (File file : list) {
			// The view-root prefix is cut off and separators become "/". For example, with root
			// "/app/WEB-INF/view", the file "/app/WEB-INF/view/user/list.jsp" gives
			// "/user/list.jsp".
			String url = file.getAbsolutePath().replace(jspPath, "");
			url = url.replace(File.separator, "/");

			logger.trace(" jsp {} ===>", url);
        	jsps.add(url);
		}
    }
	
    private void addMappings(List<String> mapping, List<SpringEntity<RequestMapping, RequestMapping>> maps) {
    	// A null or empty scan result adds nothing.
    	if(!BeanUtils.isNotEmpty(maps)){
    		return;
    	}
    	for (SpringEntity<RequestMapping, RequestMapping> entity : maps) {
    		Class<?> type = entity.getPrincipal();
    		RequestMapping p = entity.getParent();
    		
    		List<RequestMapping> subs = entity.getChildrens();
    		// A class with no method-level mappings contributes no URL, even if it has a
    		// class-level path.
    		if(!BeanUtils.isEmpty(subs)){
    			logger.trace(" Class {} ===>", type.getName());
    			for (RequestMapping sub : subs) {
    				// Only the first path of the class and method mappings is used, with ".htm"
    				// appended: "/user" plus "/list" gives "/user/list.htm", "/user" alone "/user.htm".
    				logger.trace(" ===> Mapping {} ", firstPath(p.value()) + firstPath(sub.value()) + ".htm");
    			
    				mapping.add(firstPath(p.value()) + firstPath(sub.value()) + ".htm");
    			}
    		}
		}
	}

    /**
     * The first path of a mapping, or "" for a mapping without one.
     */
    private static String firstPath(String[] paths) {
    	return paths.length > 0 ? paths[0] : "";
    }

}
