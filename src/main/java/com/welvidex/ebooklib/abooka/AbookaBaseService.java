/*
 * An abstract subclass of BaseService that adds no members of its own.
 */
package com.welvidex.ebooklib.abooka;

import vendor.net.client.base.BaseService;

public abstract class AbookaBaseService extends BaseService {

}
