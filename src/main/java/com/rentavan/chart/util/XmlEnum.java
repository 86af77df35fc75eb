package com.rentavan.chart.util;

/**
 * Interface to indicate that <code>enum</code> can also
 * provide a distinct {@code int} value when this {@code enum} is
 * parsed from XML.
 * 
 */
public interface XmlEnum {

	/**
	 * Retrieves the {@code int} value the corresponds to some XML
	 * enumeration.
	 * 
	 * @return the {@code int} value based on XML enumeration.
	 */
	public abstract int getXmlValue();

	/**
	 * A utility class to help with common operations on XML
	 * enumerations.
	 * 
	 * 
	 */
	public class Util {

		/**
		 * Returns the value which corresponds to this XML enumeration value.
		 * If there is no corresponding value, then {@code null} is returned.
		 * 
		 * @param enumType
		 *            - The enumeration type.
		 * @param xmlValue
		 *            - The XML enumeration value
		 * @return the corresponding enumeration constant with the XML value, or
		 *         {@code null} if no such enum constant exists.
		 */
		public static <T extends XmlEnum> T valueOf(Class<T> enumType, int xmlValue) {
			// Gives null when no constant matches.
			return valueOf(enumType, xmlValue, null);
		}

		/**
		 * Returns the value which corresponds to this XML enumeration value.
		 * If there is no corresponding value, then the specified {@code defaultValue}
		 * is returned.
		 * 
		 * @param enumType
		 *            - The enumeration type.
		 * @param xmlValue
		 *            - The XML enumeration value
		 * @param defaultValue
		 *            - the value if no corresponding value is found.
		 * @return the corresponding enumeration constant with the XML value, or
		 *         the specified {@code defaultValue} if no such enum constant exists.
		 */
		public static <T extends XmlEnum> T valueOf(Class<T> enumType, int xmlValue, T defaultValue) {
			// This is null when T is not an enum class, and then the default is returned.
			T[] enums = enumType.getEnumConstants();

			if (enums != null) {
				// Linear scan. If several constants share an XML value, the first in declaration
				// order wins.
				for (T value : enums) {
					if (value.getXmlValue() == xmlValue) {
						return value;
					}
				}
			}

			return defaultValue;
		}

	}
}
