/*
 * Empty abstract base type with no members, for other classes to extend.
 */
package com.welvidex.ebooklib.common.db;

public abstract class InnBaseEntity {

}
