/*
 * Holds one site category as an immutable triple of id, name and parent id, whose identity rests
 * on the id alone. equals and hashCode read only categoryId, so two instances with the same id but
 * different names are equal. getJSON renders all three fields as a compact array, while toString
 * prints only the id.
 */
package com.inmobi.phoenix.entity.sitecategory;

import com.inmobi.phoenix.batteries.data.IdentifiableEntity;
import com.inmobi.phoenix.batteries.util.WriteJSON;

public class SiteCategory implements IdentifiableEntity<Integer>  {
	private static final long serialVersionUID = 1L;

	private final Integer categoryId;
	
	private final String name;
	
	private final Integer parentCategoryId;
	
	public SiteCategory(Integer categoryId, String name, Integer parentCategoryId) {
		this.categoryId = categoryId;
		this.name = name;
		this.parentCategoryId = parentCategoryId;
	}
	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (!(obj instanceof SiteCategory))
			return false;
		SiteCategory other = (SiteCategory) obj;
		// A null categoryId on this instance makes this call throw NullPointerException, while a
		// null id on the other instance simply yields false.
		if (!categoryId.equals(other.categoryId))
			return false;
		return true;
	}

	/* (non-Javadoc)
	 * @see com.inmobi.phoenix.batteries.data.IdentifiableEntity#getId()
	 */
	@Override
	public Integer getId() {
		return categoryId;
	}
	
	public String getName() {
		return name;
	}

	/**
	 * @return the parentCategoryId
	 */
	public Integer getParentCategoryId() {
		return parentCategoryId;
	}

	/**
	 * For id 5 and parent 2 the result is [5, then the WriteJSON.jsonString form of the name, then
	 * ,"2"].
	 */
	public String getJSON() {
		StringBuilder categoryJSON = new StringBuilder();
		// The name is written as a JSON string while the parent id is quoted, so a null parent
		// becomes the text "null" inside quotes.
		categoryJSON.append("[").append(categoryId).append(",").append(WriteJSON.jsonString(getName()))
				.append(",").append("\"").append(getParentCategoryId()).append("\"").append("]");
		return categoryJSON.toString();
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Unboxing categoryId throws on a null id. For id 5 the hash is 31 * 1 + 5 = 36, and
		// because it depends only on the id it stays consistent with equals.
		result = prime * result + categoryId;
		return result;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append(String.format("{%n"));
		builder.append(String.format("id: %d%n", getId()));
		builder.append("}");
		return builder.toString();
	}

}
