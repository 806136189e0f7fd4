/*
 * Stand-in for uncode-dal's Spring JDBC module, which no registry serves: a small BaseDAL that builds
 * its SQL with uncode-dal's AbstractTemplate and runs it on Spring's NamedParameterJdbcTemplate.
 * Written from the public contracts of uncode-dal 1.0.6 (AbstractBaseDAL, AbstractTemplate, Table).
 */
package cn.uncode.dal.stub;

import cn.uncode.dal.core.AbstractBaseDAL;
import cn.uncode.dal.descriptor.Table;
import cn.uncode.dal.jdbc.template.AbstractTemplate;
import cn.uncode.dal.utils.ColumnWrapperUtils;

import java.util.List;
import java.util.Map;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.jdbc.support.GeneratedKeyHolder;

public class JdbcBaseDAL extends AbstractBaseDAL {

	private static final String PARAMS = "params";
	private static final String CONDITIONS = "conditions";

	private final SqlTemplate template = new SqlTemplate();

	private NamedParameterJdbcTemplate namedJdbcTemplate;

	/**
	 * Writes each condition as a named parameter "prefix.key"; the values are the table's params and
	 * conditions under the same keys. Without an operator (insert values) only the parameter is written.
	 */
	static class SqlTemplate extends AbstractTemplate {

		@Override
		protected String buildSingleParamSql(String prefix, String column, Table table, String operator) {
			return buildSingleParamSql(prefix, column, column, table, operator);
		}

		@Override
		protected String buildSingleParamSql(String prefix, String column, String key, Table table, String operator) {
			String param = ":" + prefix + "." + key;
			return operator == null ? param : ColumnWrapperUtils.wrap(column) + " " + operator + " " + param;
		}

		@Override
		protected String buildBetweenParamSql(String prefix, String column, Table table, String operator) {
			return ColumnWrapperUtils.wrap(column) + " " + operator + " :" + prefix + "." + column + "Min and :"
					+ prefix + "." + column + "Max";
		}

		@Override
		protected String buildListParamSql(String prefix, String column, Table table, String operator) {
			return ColumnWrapperUtils.wrap(column) + " " + operator + " (:" + prefix + "." + column + ")";
		}
	}

	private MapSqlParameterSource params(Table table) {
		MapSqlParameterSource source = new MapSqlParameterSource();
		put(source, PARAMS, table.getParams());
		put(source, CONDITIONS, table.getConditions());
		return source;
	}

	private void put(MapSqlParameterSource source, String prefix, Map<String, Object> values) {
		if (values != null) {
			for (Map.Entry<String, Object> entry : values.entrySet()) {
				source.addValue(prefix + "." + entry.getKey(), entry.getValue());
			}
		}
	}

	private int update(String sql, Table table) {
		return namedJdbcTemplate.update(sql, params(table));
	}

	@Override
	public List<Map<String, Object>> _selectByCriteria(Table table) {
		return namedJdbcTemplate.queryForList(template.selectByCriteria(table), params(table));
	}

	@Override
	public int _countByCriteria(Table table) {
		return namedJdbcTemplate.queryForObject(template.countByCriteria(table), params(table), Integer.class);
	}

	@Override
	public Map<String, Object> _selectByPrimaryKey(Table table) {
		List<Map<String, Object>> list = namedJdbcTemplate.queryForList(template.selectByPrimaryKey(table), params(table));
		return list.isEmpty() ? null : list.get(0);
	}

	@Override
	public long _insert(Table table) {
		GeneratedKeyHolder keyHolder = new GeneratedKeyHolder();
		namedJdbcTemplate.update(template.insert(table), params(table), keyHolder);
		Number key = keyHolder.getKeyList().isEmpty() ? null : (Number) keyHolder.getKeyList().get(0).values().iterator().next();
		return key == null ? 0 : key.longValue();
	}

	@Override
	public int _updateByCriteria(Table table) {
		return update(template.updateByCriteria(table), table);
	}

	@Override
	public int _updateByPrimaryKey(Table table) {
		return update(template.updateByPrimaryKey(table), table);
	}

	@Override
	public int _deleteByPrimaryKey(Table table) {
		return update(template.deleteByPrimaryKey(table), table);
	}

	@Override
	public int _deleteByCriteria(Table table) {
		return update(template.deleteByCriteria(table), table);
	}

	@Override
	public boolean isNoSql() {
		return false;
	}

	@Override
	public JdbcTemplate getTemplate() {
		return (JdbcTemplate) namedJdbcTemplate.getJdbcOperations();
	}

	public void setNamedJdbcTemplate(NamedParameterJdbcTemplate namedJdbcTemplate) {
		this.namedJdbcTemplate = namedJdbcTemplate;
	}
}
