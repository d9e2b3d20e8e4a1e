/*
 * Half-open interval [start, end) of hash values, e.g. (0,10) holds 0 to 9; Long.MAX_VALUE also
 * matches when end equals it.
 */
package com.zoho.resource.cluster;

class Range
{
	long start;
	long end;
	public Range(long start,long end)
	{
		this.start=start;
		this.end=end;
	}
	public boolean isInRange(long val)
	{
		if(val >= start  && val < end)
		{
			return true;
		}
		else if(val == Long.MAX_VALUE && (end == val))
		{
			return true;
		}
		return false;
	}
	public String toString()
	{
		return "Start : "+start+" End : "+end;
	}
}
