/*
 * Rewrites one of two text buffers, cc or pc, as the concatenation of translated codes from a
 * comma-separated order string, using the dictionary paired with the chosen buffer.
 */
package com.amazon.conversion.rules;

import com.amazon.error.ErrorCode;
import com.amazon.conversion.rules.ClusterRule;
import com.amazon.conversion.rules.Dictionary;
import com.amazon.conversion.script.CheckContext;
import com.amazon.conversion.ConversionException;

public class ReorderRule implements ClusterRule {

	private String cluster;
	private String order;
	public String getCluster() {
		return cluster;
	}
	public void setCluster(String cluster) {
		this.cluster = cluster;
	}
	public String getOrder() {
		return order;
	}
	public void setOrder(String order) {
		this.order = order;
	}
	@Override
	public void apply(StringBuilder cc, StringBuilder pc,
			Dictionary ccDictionary, Dictionary pcDictionary,
			CheckContext context) throws ConversionException {
		StringBuilder buffer;
		Dictionary dictionary;
		// Cluster names compare case-insensitively, so "cc" or "Pc" also work; any other name is
		// logged and aborts with YJ_GARBAGE_CLEANUP_RULE_CORRUPTED before either buffer is
		// touched.
		if (getCluster().equalsIgnoreCase("CC"))
		{
			buffer = cc; dictionary = ccDictionary;
		}
		else if (getCluster().equalsIgnoreCase("PC")){
			buffer = pc; dictionary = pcDictionary;
		}
		else
		{
			log.errorWithDetails(ErrorCode.YJ_GARBAGE_CLEANUP_RULE_CORRUPTED, new String[]{"cluster not accepted : " + this.getCluster()});
			throw new ConversionException (ErrorCode.YJ_GARBAGE_CLEANUP_RULE_CORRUPTED, "cluster not accepted : " + this.getCluster());
		}		
		String[] clusters = getOrder().split(",");
		// The old text is discarded, not rearranged: order "b, a" empties the buffer and refills
		// it with translate(b) then translate(a), each code trimmed first.
		buffer.delete(0, buffer.length());
		buffer.append(translateClusters(dictionary, clusters));
	}
	private static String translateClusters (Dictionary dic, String[] clusters) throws ConversionException
	{
		StringBuilder bld = new StringBuilder();
		for (String code: clusters)
		{
			bld.append(TokenTranslator.translate(dic, code.trim()));
		}
		return bld.toString();
	}
}
