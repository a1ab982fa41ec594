/*
 * Provides static helpers built on Commons BeanUtils. Property types come from the bean's property
 * descriptors, and reads use PropertyUtils and turn the value into a string. Writes first convert
 * a string to the property type with ConvertUtils. copyProperties moves each readable source
 * property that the destination can write, without conversion. Reflection failures are rethrown as
 * IllegalArgumentException naming the property, except that a missing static field gives null.
 */
package com.dravotro.reflect;

import java.beans.PropertyDescriptor;
import java.util.Collections;
import java.util.List;

import org.apache.commons.beanutils.ConvertUtils;
import org.apache.commons.beanutils.PropertyUtils;

/** 按属性名读写 JavaBean 与类的静态字段。 */
public class ReflectUtil {

	private static PropertyDescriptor getDescriptor(Class clazz, String property) {
		// Scans the descriptors one by one; an unknown name throws, so getTypByObjectAndProperty
		// never returns null.
		for (PropertyDescriptor pd : PropertyUtils.getPropertyDescriptors(clazz)) {
			if (pd.getName().equals(property)) {
				return pd;
			}
		}
		throw new IllegalArgumentException(clazz.getName() + "." + property);
	}

	/** 类的公有静态字段的值；类没有该字段时为 null（Excel 导入导出沿父类逐级读取列映射）。 */
	public static Object getStaticObjectProperty(Class clazz, String fieldName) {
		try {
			// getField finds only public fields, including inherited ones. An instance field makes
			// get(null) throw, which ends up as IllegalArgumentException.
			return clazz.getField(fieldName).get(null);
		} catch (NoSuchFieldException e) {
			return null;
		} catch (Exception e) {
			throw new IllegalArgumentException(clazz.getName() + "." + fieldName, e);
		}
	}

	public static Class getTypByObjectAndProperty(Class clazz, String property) {
		return getDescriptor(clazz, property).getPropertyType();
	}

	/** 属性值的字符串形式，null 为 ""。 */
	public static String getValueByGetMethod(Object obj, String property) {
		try {
			Object value = PropertyUtils.getProperty(obj, property);
			// A null value becomes "", so callers cannot tell null from an empty string.
			return value == null ? "" : value.toString();
		} catch (Exception e) {
			throw new IllegalArgumentException(property, e);
		}
	}

	/** 把字符串值转换为属性的类型后写入。 */
	public static void setValueBySetMethod(Object obj, String property, String value) {
		// The type comes from the object's runtime class. For an Integer property "age", the
		// string "42" is converted to Integer 42 before the setter is called.
		setValueBySetMethod(obj, property, value, getTypByObjectAndProperty(obj.getClass(), property));
	}

	public static void setValueBySetMethod(Object obj, String property, String value, Class type) {
		try {
			PropertyUtils.setProperty(obj, property, ConvertUtils.convert(value, type));
		} catch (Exception e) {
			throw new IllegalArgumentException(property, e);
		}
	}

	/** 把 src 的可读写属性复制到 dest；ignoreNull 时跳过值为 null 的属性。 */
	public static void copyUpdateProperties(Object src, Object dest, boolean ignoreNull) {
		// With an empty exclusion list, every readable property that has a writable counterpart is
		// copied.
		copyProperties(src, dest, ignoreNull, Collections.<String>emptyList());
	}

	public static void copyProperties(Object src, Object dest, boolean ignoreNull, List<String> excluded) {
		for (PropertyDescriptor pd : PropertyUtils.getPropertyDescriptors(src)) {
			String name = pd.getName();
			// A property is skipped if it is excluded, has no getter on the source or has no
			// setter on the destination; for example, the read-only property class is never
			// copied.
			if (excluded.contains(name) || pd.getReadMethod() == null
					|| !PropertyUtils.isWriteable(dest, name)) {
				continue;
			}
			try {
				Object value = pd.getReadMethod().invoke(src);
				// With ignoreNull set, a null source value leaves the destination's value in
				// place. Otherwise the null is written, and writing null into a primitive property
				// throws.
				if (value != null || !ignoreNull) {
					// Values are set as they are, so each source property type must be assignable
					// to the matching destination property.
					PropertyUtils.setProperty(dest, name, value);
				}
			} catch (Exception e) {
				throw new IllegalArgumentException(name, e);
			}
		}
	}
}
