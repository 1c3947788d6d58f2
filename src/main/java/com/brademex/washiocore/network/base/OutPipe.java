/*
 * jdeferred DonePipe whose piped promise yields Object results and Exception failures.
 */
package com.brademex.washiocore.network.base;

import org.jdeferred.DonePipe;
import org.jdeferred.Promise;

public interface OutPipe<D> extends DonePipe<D, Object, Exception, Void>
{
	public Promise<Object, Exception, Void> pipeDone (D result);
}
