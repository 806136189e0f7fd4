/*
 * Reads the Table, Leftjoin, Attribute and Search annotations of an entity class by reflection and
 * turns them into plain maps and LeftJoin objects. Results are cached per class in BackCache maps,
 * but while BackCache.debug is true they are rebuilt on every call. getFields sorts the annotated
 * fields and passes each one to edit in list, edit or search mode. dataConversion turns a stored
 * value into its display form.
 */
package com.web.view.annotation;

import com.web.view.cache.BackCache;
import com.web.view.enums.TypeEnum;
import com.web.view.enums.VerficationEnum;
import com.web.view.model.LeftJoin;
import com.web.view.util.DateUtils;
import com.web.view.util.StringUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 取得注解参数，并转换参数
 *
 */
public class AnnotationManager {

	public static final String LIST_FIELD = "listField";
	public static final String EDIT_FIELD = "editeField";
	public static final String SEARCH = "search";
	
	private AnnotationManager() {}
	
	/**
	 * 取得实体对应表名
	 * @param clz
	 * @return
	 */
	public static String getTable(Class<?> clz){
		// The cached value is used only outside debug mode, so in debug mode every call reads the
		// annotation again.
		if(!BackCache.debug && BackCache.tableMap.get(clz) != null) return BackCache.tableMap.get(clz);
		
		Table table = clz.getAnnotation(Table.class);
        String tableString = null;
        // An empty @Table name counts as absent, and the table name is then the simple class name
        // passed through StringUtils.toLowerCaseFirstOne.
        if(table != null && StringUtils.isNotEmpty(table.name())) {
        	tableString = table.name();
        }else {
        	tableString = StringUtils.toLowerCaseFirstOne(clz.getSimpleName()); 
        }
        
        BackCache.tableMap.put(clz, tableString);
        return tableString;
	}
	
	/**
	 * 取得left关联
	 * @param clz
	 * @return
	 */
	public static Map<String,LeftJoin> getLeftJoin(Class<?> clz){
		if(!BackCache.debug && BackCache.leftJoinMap.get(clz) != null) return BackCache.leftJoinMap.get(clz);
		
		Map<String,LeftJoin> onMap = new HashMap<String,LeftJoin>();
		Field[] fields = clz.getDeclaredFields();
		for (Field field : fields) {
			field.setAccessible(true);
			Leftjoin leftjoin = field.getAnnotation(Leftjoin.class);
	
			if(leftjoin != null){
				LeftJoin left = null;
				// Fields that share the same on value are merged into one LeftJoin, so the primary
				// key and table class come from the first such field met, and later fields only
				// add their column and Field.
				if(onMap.containsKey(leftjoin.on())) {
					 left = onMap.get(leftjoin.on());
				}else {
					 left = new LeftJoin(leftjoin.on(),leftjoin.primaryKey(),leftjoin.tableClass());
				}
					left.addColumn(field.getName(), leftjoin.column());
					left.addField(field.getName(), field);
					onMap.put(leftjoin.on(), left);
			}
		}
		
		BackCache.leftJoinMap.put(clz, onMap);
		return onMap;
	}
	
	/**
	 * 取得实体属性Attribute注解属性,同时把枚举类型值转换成String
	 * @param clz
	 * @return
	 */
	public static Map<String,Map<String,Object>> getFields(Class<?> clz){
		
		if(!BackCache.debug && BackCache.attributeMap.get(clz) != null) return BackCache.attributeMap.get(clz);
		
		Field[] fields = clz.getDeclaredFields();
		if(fields == null) return new HashMap<String, Map<String,Object>>(0);
		
		Map<String,Map<String,Object>> resultMap = new HashMap<String,Map<String,Object>>(2);
		
		//排序
		List<Field> tempFields = sort(fields);
		
		/**
		 * 列表显示属性
		 */
		Map<String,Object> listFieldsMap = new LinkedHashMap<String,Object>();
		/**
		 * 详情，编辑属性
		 */
		Map<String,Object> editFieldsMap = new LinkedHashMap<String,Object>();
		/**
		 * 查询条件
		 */
		Map<String,Object> searchMap = new LinkedHashMap<String,Object>();
		

		// Only fields carrying @Attribute get here, because sort drops the rest, so attribute is
		// never null.
		for (Field field : tempFields) {
			Attribute attribute = field.getAnnotation(Attribute.class);
			// Search conditions are collected only for fields shown in the list, so a @Search on a
			// field with list=false is ignored.
			if(attribute.list()){
				listFieldsMap.put(field.getName(), edit(attribute,0,null));
				search(searchMap,field,attribute);
			}
			
			if(attribute.edit()){
				editFieldsMap.put(field.getName(), edit(attribute,1,null));
			}
		}
		
		resultMap.put(LIST_FIELD, listFieldsMap);
		resultMap.put(EDIT_FIELD, editFieldsMap);
		resultMap.put(SEARCH, searchMap);
		
		BackCache.attributeMap.put(clz, resultMap);
		
		return resultMap;
	}
	
	/**
	 * 根据排序字段对属性查询
	 * @param fields
	 */
	private static  List<Field> sort(Field[] fields){
		
		List<Field> tempFields = new ArrayList<Field>();
		for (Field field : fields) {
			field.setAccessible(true);

			Attribute attribute = field.getAnnotation(Attribute.class);
			if(attribute != null ){
				tempFields.add(field);
			}
		}
		
		// Sorts by ascending Attribute.sort; Collections.sort is stable, so fields with equal sort
		// values keep the order returned by getDeclaredFields.
		Collections.sort(tempFields, new Comparator<Field>() {

			@Override
			public int compare(Field o1, Field o2) {
				Attribute attribute1 = o1.getAnnotation(Attribute.class);
				Attribute attribute2 = o2.getAnnotation(Attribute.class);
				
				return attribute1.sort() < attribute2.sort() ? - 1 : attribute1.sort() == attribute2.sort() ? 0 : 1;
			}
		});
		
		return tempFields;
		
	}
	
	/**
	 * 获取查询条件
	 * @param searchMap
	 * @param field
	 * @param attribute
	 */
	public static void search(Map<String,Object> searchMap,Field field,Attribute attribute){
		
		Search search = field.getAnnotation(Search.class);
		if(search != null) {
			// The key joins the field name, condition type and data type with commas, so the three
			// parts can be recovered by splitting it on commas.
			searchMap.put(field.getName() + "," + search.condition().getType() + "," + search.dataType().getType(), edit(attribute,2,search));
		}
	}
	
	/**
	 * 转换成指定的属性
	 * @param attribute
	 * @return
	 */
	private static Map<String,Object> edit(Attribute attribute,int type,Search search){
		
		// type selects the mode: 0 for list, 1 for edit, 2 for search. search is non-null only in
		// mode 2, where its firstOption replaces the Attribute value for select fields.
		Map<String,Object> attr = new HashMap<String,Object>();
		attr.put("name", attribute.name());
		attr.put("type", attribute.type().getType());
		if(TypeEnum.SUGGEST.getType().equals(attribute.type().getType())) {
			attr.put("valueField", attribute.valueField());
			attr.put("dispalyField", attribute.dispalyField());
			attr.put("table", attribute.table());
			attr.put("condition", attribute.condition());
			
		}else if(TypeEnum.SELECT.getType().equals(attribute.type().getType())) {
			
			String tempOptions = attribute.options();
			attr.put("valueField", attribute.valueField());
			attr.put("displayField", attribute.dispalyField());
			// The raw options string is stored first and is replaced below by a parsed map when it
			// is not empty.
			attr.put("options", attribute.options());
			attr.put("defaultOption", attribute.defaultOption());
			attr.put("table", attribute.table());
			attr.put("firstOption", attribute.firstOption());
			attr.put("condition", attribute.condition());
			if(StringUtils.isNotEmpty(tempOptions)) {
				Map<String, String> optionsMap = new LinkedHashMap<String, String>();
				// Options are written as value,label pairs separated by semicolons, and each pair
				// must contain a comma or temp[1] throws ArrayIndexOutOfBoundsException. For
				// "1,A;2,B", list mode (type 0) gives the keys 1c and 2c, and the other modes give
				// 1 and 2.
				for (String option : tempOptions.split(";")) {
					String[] temp = option.split(",");
					if(type == 0) {
						optionsMap.put(temp[0] + "c", temp[1]);
					}else {
						optionsMap.put(temp[0], temp[1]);
					}
				}
				attr.put("options", optionsMap);
			}
			
			//查询中有无初始选项
			if(search != null) {
				attr.put("firstOption", search.firstOption());
			}
			
		}else if(TypeEnum.DATE.getType().equals(attribute.type().getType())) {
			attr.put("dateFmt", attribute.dateFmt());
		}else if(TypeEnum.TREE.getType().equals(attribute.type().getType())){
			attr.put("table", attribute.table());
		}
		
		if(type == 1) {
			//验证信息
			if(attribute.verfication().length > 0){
				String classVerfication = "";
				for (VerficationEnum verficationEnum : attribute.verfication()) {
					// Each rule's type is followed by a space, so two rules give "t1 t2 " with a
					// trailing space.
					classVerfication += verficationEnum.getType() + " ";
				}
				attr.put("verfication", classVerfication);
			}
			//属性附带描述
			if(StringUtils.isNotEmpty(attribute.desc())) {
				attr.put("desc", attribute.desc());
			}
		}
		
		return attr;
	}
	
	/**
	 * 根据类型对数据进行转换
	 * @param attribute
	 * @param val
	 * @return
	 */
	public static Object dataConversion(Attribute attribute,Object val){
		
		// Maps a stored value to its label by comparing its string form with each pair's value.
		// For options "1,A;2,B" and val 2 it returns B, and a val that matches nothing is returned
		// unchanged.
		if(TypeEnum.SELECT.getType().equals(attribute.type().getType()) && StringUtils.isNotBlank(attribute.options())) {
			for (String option : attribute.options().split(";")) {
				String[] temp = option.split(",");
				if(String.valueOf(val).equals(temp[0])) {
					val = temp[1];
					break;
				}
			}
		}else if(TypeEnum.DATE.getType().equals(attribute.type().getType())) {
			// Date fields need val to be a java.util.Date, or the cast throws ClassCastException;
			// all other types pass through unchanged.
			val = DateUtils.dateToString((Date)val, attribute.dateFmt());
		}
		
		return val;
	}
}
