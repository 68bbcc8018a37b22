package com.pridevel.unionsdk.utils.ini;

/**
 * All ini entities that can contain comments implement this interface.
 *
 */
public interface Commentable
{
	/**
	 * In ini text, a comment starts at this character.
	 */
	char COMMENT_SYMBOL = ';';
	
	/**
	 * @param comment The comment to associate with the section.
	 */
	void setPreComment(final String comment);
	
	void removePreComment();
	
	/**
	 * The comment associated with the section.
	 * 
	 * @return The comment if it was found. Otherwise null.
	 */
	String getPreComment();
	
	
	/**
	 * @param comment The comment to associate with the section.
	 */
	void setPostComment(final String comment);
	
	void removePostComment();
	
	/**
	 * The comment associated with the section.
	 * 
	 * @return The comment if it was found. Otherwise null.
	 */
	String getPostComment();
	
	/**
	 * Set the comment to appear at the end of a line.
	 * 
	 * @param comment The comment to associate with the type.
	 */
	void setEndLineComment(final String comment);
	
	/**
	 * Getters below return null when no such comment is set.
	 */
	void removeEndLineComment();
	
	/**
	 * The comment associated with the type
	 * 
	 * @return The comment if it was found. Otherwise null.
	 */
	String getEndLineComment();
}
