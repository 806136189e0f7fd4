/*
 * Renders a tree as nested ul/li markup built from every row of a table. doStartTag loads the rows
 * through CommonService and groups them by parent id with conversionTree. It then walks down from
 * the "0" group with getChildTree, using hasSelect to flag nodes whose id appears in the
 * comma-separated selected list. The markup is kept in treeHtml and the body is discarded.
 * doEndTag wraps treeHtml in TAG_HTML and writes it to the page.
 */
package com.web.view.tags;

import com.web.view.service.CommonService;
import com.web.view.spring.SpringContextHolder;
import com.web.view.util.StringUtils;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.BodyTagSupport;

import org.apache.log4j.Logger;
import org.springframework.web.util.HtmlUtils;

/**
 * 多选树
 */
public class JspTreeTag extends BodyTagSupport
{
    /**
     * 日志
     */
    private static final Logger LOG = Logger.getLogger(JspTreeTag.class);
    
    /**
     * HTML TreeTag
     */
    public static final String TAG_HTML = "<ul class=\"tree treeFolder treeCheck expand\">{0}</ul>";
    
    /**
     * 标签NAME
     */
    private String name;
    
    /**
     * 默认选择
     */
    private String selected;
    
    /**
     * 表名
     */
    private String table;
    
    /**
     * 内容HTML
     */
    private String treeHtml;
    
    /**
     * 填充树内容
     * @return
     * @throws JspException
     */
    @Override
    public int doStartTag()
        throws JspException
    {
        StringBuffer tree=new StringBuffer();
    	// The code reads only the id, name and parentid columns from each row.
    	List<Map<String,Object>> maps=SpringContextHolder.getBean(CommonService.class).listMaps(table);
    	//转树结构
    	Map<String,List<Map<String,Object>>> treeMap=conversionTree(maps);
    	//已选择列表
    	String[] selects=new String[0];
    	// With no selection, the empty array makes hasSelect return false for every node.
    	if(StringUtils.isNotEmpty(selected))
    	{
    		// The list is split on commas without trimming, so "1, 2" yields " 2", which matches
    		// no id.
    		selects = selected.split(",");
    	}
    	//拼树形结构
    	if(treeMap.containsKey("0"))
    	{
			// Top-level entries are the rows grouped under "0". Their anchors carry only the
			// escaped name, with no tname, tvalue or checked attribute.
			for (Map<String, Object> map : treeMap.get("0")) 
			{
				tree.append("<li><a>").append(HtmlUtils.htmlEscape(String.valueOf(map.get("name")))+"</a>");
				tree.append(getChildTree(map,treeMap,selects));
				tree.append("</li>");
			}
    	}
        this.treeHtml = tree.toString();
        return EVAL_BODY_BUFFERED;
    }
    
    /**
     * 拼子节点树结构
     * @param parent
     * @param treeMap
     * @param selects
     * @return
     */
    private String getChildTree(Map<String, Object> parent,Map<String,List<Map<String,Object>>> treeMap,String[] selects){
    	// A node with no entry in treeMap is a leaf and adds no nested list.
    	if(!treeMap.containsKey(String.valueOf(parent.get("id"))))
    	{
    		return "";
    	}
    	StringBuffer tree=new StringBuffer("<ul>");
    	for (Map<String, Object> map : treeMap.get(String.valueOf(parent.get("id")))) 
		{
			// Each child anchor carries the tag's name as tname and the row id as tvalue.
			tree.append("<li><a tname='").append(name).append("' tvalue='").append(map.get("id")).append("'");
			if(hasSelect(map.get("id"),selects))
			{
				tree.append(" checked='true'");
			}
			tree.append(">").append(HtmlUtils.htmlEscape(String.valueOf(map.get("name")))+"</a>");
			// The data must contain no cycle, since a node that is its own ancestor would make
			// this recursion endless.
			tree.append(getChildTree(map,treeMap,selects));
			tree.append("</li>");
		}
    	tree.append("</ul>");
    	return tree.toString();
    }
    
    /**
     * 判断当前节点是否被选择
     * @param id
     * @param selects
     * @return
     */
    private boolean hasSelect(Object id,String[] selects){
    	// Ids are compared by string form, so a numeric id 7 matches "7".
    	String idString=String.valueOf(id);
    	for (String select : selects) 
    	{
			if(select.equals(idString))
			{
				return true;
			}
		}
    	return false;
    }
    
    /**
     * 转树结构
     */
    private Map<String,List<Map<String,Object>>> conversionTree(List<Map<String,Object>> maps){
    	Map<String,List<Map<String,Object>>> treeMap=new HashMap<String,List<Map<String,Object>>>();
    	for (Map<String,Object> map : maps) 
    	{
    		// A null parentid maps to the root key "0"; other parent ids are keyed by their string
    		// form. For example, parentid 3 goes under "3", which getChildTree later finds with
    		// String.valueOf of the parent's id.
    		String parentid =map.get("parentid")==null?"0":String.valueOf(map.get("parentid"));
    		if(!treeMap.containsKey(parentid))
    		{
    			treeMap.put(parentid, new ArrayList<Map<String,Object>>());
    		}
    		// Each group keeps the order of the fetched list.
    		treeMap.get(parentid).add(map);
		}
    	return treeMap;
    }
    
    @Override
    public int doAfterBody()
    {
        bodyContent.clearBody();
        return SKIP_BODY;
    }
    
    // 页面HTML渲染方法
    @Override
    public int doEndTag()
        throws JspException
    {
        // bodyContent is null when the body was empty.
        if (bodyContent != null)
        {
            bodyContent.clearBody();
        }
        // treeHtml is passed as an argument, so braces or quotes inside it are not parsed as
        // pattern syntax.
        String html = MessageFormat.format(TAG_HTML,this.treeHtml);
        JspWriter writer = this.pageContext.getOut();
        try
        {
            writer.write(html);
        }
        catch (IOException e)
        {
            LOG.error("IOException", e);
        }
        return EVAL_PAGE;
    }

	public String getTable() {
		return table;
	}

	public void setTable(String table) {
		this.table = table;
	}

	public String getTreeHtml() {
		return treeHtml;
	}

	public void setTreeHtml(String treeHtml) {
		this.treeHtml = treeHtml;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSelected() {
		return selected;
	}

	public void setSelected(String selected) {
		this.selected = selected;
	}
}
