/*
 * Renders an HTML select element for a JSP page. doStartTag builds the option markup once and
 * stores it in optionHtml. When table is set, the rows come from CommonService, optionally
 * filtered by a JSON condition; otherwise they come from the static optionsMap. doAfterBody
 * captures the tag body into content and clears it, so the body is never written out directly.
 * doEndTag puts name, content (or a fixed first option chosen by firstOption) and optionHtml into
 * TAG_HTML and writes the result to the page.
 */
package com.web.view.tags;

import com.web.view.service.CommonService;
import com.web.view.spring.SpringContextHolder;
import com.web.view.util.JsonUtils;
import com.web.view.util.StringUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.MessageFormat;
import java.util.List;
import java.util.Map;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.BodyTagSupport;

import org.apache.log4j.Logger;
import org.springframework.web.util.HtmlUtils;

/**
 * select标签
 */
public class JspSelectTag extends BodyTagSupport
{
    /**
     * 序列化
     */
    private static final long serialVersionUID = -2599300116044990170L;
    
    /**
     * 日志
     */
    private static final Logger LOG = Logger.getLogger(JspSelectTag.class);
    
    /**
     * HTML Select标签
     */
    public static final String TAG_HTML = "<select name=\"{0}\" >{1}{2}</select>";
    
    /**
     * 标签NAME
     */
    private String name;
    
    /**
     * 默认选择
     */
    private String selected;
    
    /**
     * 表名(标签静态数据可不填)
     */
    private String table;
    
    /**
     * OPTION VALUE字段名(标签静态数据可不填)
     */
    private String valueField;
    
    /**
     * OPTION DISPLAY字段名(标签静态数据可不填)
     */
    private String displayField;
    
    /**
     * 静态Option数据<VALUE,DISPLAY>(用于标签静态数据)
     */
    private Map<String, String> optionsMap;
    
    /**
     * 获取数据额外查询条件(标签静态数据不填)
     */
    private String condition;
    
    /**
     * 第一个OPTION (0,无,1,所有,2,请选择)
     */
    private Integer firstOption;
    
    /**
     * OPTION HTML数据
     */
    private String optionHtml;
    
    /**
     * 内容HTML
     */
    private String content;
    
    /**
     * 填充OPTION内容
     * @return
     * @throws JspException
     */
    @Override
    public int doStartTag()
        throws JspException
    {
        // Options are appended in the order the service list or the map iteration yields them.
        StringBuffer optionBuffer = new StringBuffer();
        // A non-blank table selects the database branch. Otherwise optionsMap is iterated with no
        // null check, so it must be set.
        if (StringUtils.isNotBlank(this.table))
        {
        	//非固定数据
        	Map<String, Object> conditions=null;
        	// condition is a JSON object whose entries are passed as query conditions. When it is
        	// empty, null is passed to listMaps.
        	if(StringUtils.isNotEmpty(condition)){
        		conditions=JsonUtils.jsonToObj(condition, Map.class);
        	}
            // The service is looked up from the Spring context every time the tag starts, because
            // the tag instance is created by the JSP container.
            CommonService commonService = SpringContextHolder.getBean(CommonService.class);
            // Each returned row is a map of column names to values, read through valueField and
            // displayField.
            List<Map<String,Object>> optionsMaps = commonService.listMaps(table ,false,conditions);
            for(Map<String,Object> map: optionsMaps){
                optionBuffer.append("<option value=\"" + map.get(valueField) + "\"");
                // The value is compared by its string form, so a numeric id 5 matches selected
                // "5". A missing value becomes "null".
                if(String.valueOf(map.get(valueField)).equals(selected)){
                	optionBuffer.append(" selected");
                }
                try {
					// The label is URL-decoded as UTF-8 before HTML escaping. For example, a
					// stored "a%20b" shows as "a b" and a literal '<' becomes &lt;.
					optionBuffer.append(">" + HtmlUtils.htmlEscape(URLDecoder.decode(String.valueOf(map.get(displayField)),"utf-8")) + "</option>");
				} catch (UnsupportedEncodingException e) {
					// UTF-8 is a charset every Java platform must support, so this raw-text branch
					// is only a formal fallback.
					optionBuffer.append(">" + HtmlUtils.htmlEscape(String.valueOf(map.get(displayField))) + "</option>");
				}
            }
        }
        else
        {
            //固定数据
            for (Map.Entry<String, String> entry : this.optionsMap.entrySet())
            {
                // The map key becomes the option value and the entry value becomes the label; both
                // are inserted as given.
                optionBuffer.append("<option value=\"" + entry.getKey() + "\"");
                // The key is compared directly, so selected must match the key text exactly.
                if(entry.getKey().equals(selected)){
                	optionBuffer.append(" selected");
                }
                optionBuffer.append(">" + entry.getValue() + "</option>");
            }
        }
        // Kept for doEndTag, which runs after the body has been handled.
        this.optionHtml = optionBuffer.toString();
        // Buffering the body lets doAfterBody capture it instead of sending it straight to the
        // page.
        return EVAL_BODY_BUFFERED;
    }
    
    @Override
    public int doAfterBody()
    {
        // Whatever the page wrote inside the tag is kept so it appears before the generated
        // options.
        this.content = bodyContent.getString();
        bodyContent.clearBody();
        return SKIP_BODY;
    }
    
    // 页面HTML渲染方法
    @Override
    public int doEndTag()
        throws JspException
    {
        // bodyContent is null when the body was empty, so it is cleared only when present.
        if (bodyContent != null)
        {
            bodyContent.clearBody();
        }
        if(this.content == null)
        {
        	this.content ="";
        }
        // A firstOption of 1 or 2 replaces the captured body with a single empty-valued option
        // labelled 全部 or 请选择. Any other number leaves content unchanged.
        if(this.firstOption != null)
        {
            if(this.firstOption == 1)
            {
            	this.content = "<option value=\"\">全部</option>";
            }
            else if(firstOption == 2)
            {
            	this.content = "<option value=\"\">请选择</option>";
            }
        }
        // {0} receives name, {1} content and {2} the options. Arguments are not parsed as pattern
        // text, so quotes or braces in them pass through, and a null argument prints as "null".
        String html = MessageFormat.format(TAG_HTML, this.name, this.content, this.optionHtml);
        JspWriter writer = this.pageContext.getOut();
        try
        {
            writer.write(html);
        }
        catch (IOException e)
        {
            // A write failure is only logged, and the page carries on rendering without the
            // select.
            LOG.error("IOException", e);
        }
        return EVAL_PAGE;
    }
    
    public String getName()
    {
        return name;
    }
    
    public void setName(String name)
    {
        this.name = name;
    }
    
    public String getOptionHtml()
    {
        return optionHtml;
    }
    
    public void setOptionHtml(String optionHtml)
    {
        this.optionHtml = optionHtml;
    }
    
    public Map<String, String> getOptionsMap()
    {
        return optionsMap;
    }
    
    public void setOptionsMap(Map<String, String> optionsMap)
    {
        this.optionsMap = optionsMap;
    }
    
    public String getSelected()
    {
        return selected;
    }
    
    public void setSelected(String selected)
    {
        this.selected = selected;
    }
    
    public String getContent()
    {
        return content;
    }
    
    public void setContent(String content)
    {
        this.content = content;
    }

	public String getTable() {
		return table;
	}

	public void setTable(String table) {
		this.table = table;
	}

	public String getValueField() {
		return valueField;
	}

	public void setValueField(String valueField) {
		this.valueField = valueField;
	}

	public String getDisplayField() {
		return displayField;
	}

	public void setDisplayField(String displayField) {
		this.displayField = displayField;
	}

	public String getCondition() {
		return condition;
	}

	public void setCondition(String condition) {
		this.condition = condition;
	}

	public int getFirstOption() {
		return firstOption;
	}

	/**
	 * The value is boxed on set. firstOption stays null, and no first option is forced, when the
	 * attribute is omitted.
	 */
	public void setFirstOption(int firstOption) {
		this.firstOption = firstOption;
	}
}
