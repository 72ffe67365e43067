/*
 * Checks converted text against a list of allowed ICU script names and reports problems to a
 * ProblemSink. It counts characters whose script is COMMON or INHERITED, and characters whose
 * script is none of the allowed ones. checkCategory gates checkScripts per category, while both
 * counters keep growing across calls until reset. The static loadRules separately parses a UTF-8
 * rules file into a RuleSet.
 */
package com.amazon.conversion.script;

import com.amazon.error.ErrorCode;
import com.amazon.conversion.rules.RuleSet;
import com.amazon.conversion.rules.ActionItem;
import com.amazon.conversion.rules.CategorizeRule;
import com.amazon.conversion.rules.ConditionActionRule;
import com.amazon.conversion.rules.ConditionItem;
import com.amazon.conversion.rules.DeltaRepeatedRule;
import com.amazon.conversion.rules.ReorderRule;
import com.amazon.conversion.validation.ProblemSink;
import com.amazon.conversion.validation.TextValidator;
import com.amazon.conversion.validation.ValidationProblem;
import com.amazon.logging.Logger2;
import com.amazon.logging.LoggerFactory;
import com.amazon.conversion.ConversionException;
import com.ibm.icu.lang.UScript;
import com.ibm.icu.text.BreakIterator;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Scanner;

/*
 * A validator that counts characters whose script is common or not among the expected scripts.
 */
public class ScriptChecker implements TextValidator
{
	/**
	 * One static instance serves every checker; checkScripts points it at a one-character string
	 * before each query.
	 */
	private static final BreakIterator wordBreaker;

	static
	{
		wordBreaker = BreakIterator.getWordInstance();
	}
	protected static final String ENV_ROOT_KEY = "YJCONVERSION_ENV_ROOT";
	public static final Logger2 log = LoggerFactory.getLogger();
	/**
	 * mismatchCount and commonCount accumulate over every checkScripts call and are zeroed only by
	 * reset, so one mismatch makes each later call report MISMATCH_SCRIPT again until the next
	 * reset.
	 */
	private int mismatchCount=0;
	private int commonCount=0;
	private String category; 
	/**
	 * Holds checkScripts' return value: 1 after a mismatch was reported for the current category,
	 * 0 otherwise; a change of category puts it back to 0.
	 */
	private int matchState=0;
    /**
     * commonCount must exceed this, so four COMMON or INHERITED characters add
     * COMMON_SCRIPT_THRESHOLD_COUNT_CROSSED and three do not.
     */
    private static final int COMMON_SCRIPT_LIMIT=3;

	@Override
	public void reset(StringBuilder transformedText, StringBuilder fullZhToken,
	 ArrayList<String> scriptList, ProblemSink sink, int index, String categoryName) throws ConversionException
    {
        // Only the counters are cleared; category and matchState survive, so a category that
        // already mismatched stays skipped by checkCategory after reset.
        commonCount=0;
        mismatchCount=0;
    }

    public int getMismatchCount()
    {
        return this.mismatchCount;
    }
    
    public int getCommonCount()
    {
        return this.commonCount;
    }

	/**
	 * Runs checkScripts only while matchState is 0: once a call returns 1, later calls with the
	 * same category, in any letter case, do nothing until a different category clears matchState.
	 */
	public void checkCategory (String curCategory, StringBuilder transformedText, 
			ArrayList<String> scriptList, ProblemSink sink, int index)
	{
		if (this.category==null || this.category.length() <= 0 || !this.category.equalsIgnoreCase(curCategory))
		{
			this.category = curCategory;
			this.matchState=0;
		}
		
		if (this.category.equalsIgnoreCase(curCategory))
		{
			if (this.matchState==0)
			{
				this.matchState = checkScripts(transformedText, scriptList, sink, index, curCategory);
			}
		}
	}
	/**
	 * Returns 1 when the running mismatch count is positive, else 0; the counts include earlier
	 * calls since reset.
	 */
	public int checkScripts(StringBuilder transformedText,
			ArrayList<String> scriptList, ProblemSink sink, int index, String categoryName)
	{
		int len = transformedText.length();
        for (int i = 0; i < len; ++i) {

            wordBreaker.setText(transformedText.substring(i, i + 1));
            wordBreaker.next();

            // characters whose word rule status is 100 are not counted
            if (wordBreaker.getRuleStatus() != 100)
            {
                int charScript = UScript.getScript(transformedText.charAt(i));
                boolean okay=false;
                if (charScript==UScript.INHERITED|| charScript==UScript.COMMON)
                {
                    commonCount ++;
                }
                else
                {
                	// Every entry is compared even after a match; with an empty scriptList each
                	// counted non-common character is a mismatch.
                	for (String scriptCode: scriptList)
                	{
                 		if (charScript==UScript.getCodeFromName(scriptCode))
                 		{
                 			okay=true;
                 		}
                	}
                	if (!okay)
                	{
                		mismatchCount ++;
                	}
                }
            }
        }
        // Both checks read totals accumulated since reset, so one call can add both problems, each
        // carrying index and categoryName.
        if (commonCount > COMMON_SCRIPT_LIMIT)
        {
        	sink.addProblem(new ValidationProblem(ValidationProblem.ProblemType.COMMON_SCRIPT_THRESHOLD_COUNT_CROSSED,  index, transformedText, categoryName));
        }
        
        if (mismatchCount>0)
        {
            sink.addProblem(new ValidationProblem(ValidationProblem.ProblemType.MISMATCH_SCRIPT,  index, transformedText, categoryName));
        	return 1;
        }
        return 0;
	}

    @Override
    public RuleSet getRules()
    {
        return null;
    }


    @Override
    public String normalize(String text)
    {
        return text;
    }


	@Override
	public void finish(StringBuilder transformedText,
			StringBuilder fullZhToken) throws ConversionException {
		
	}


	/**
	 * Reads the rules of the file; a missing file or a bad line throws a ConversionException
	 * (YJ_GARBAGE_CLEANUP_RULE_CORRUPTED).
	 */
	public static RuleSet loadRules(String rulesFileName) throws ConversionException
    {
        RuleSet rules=new RuleSet();
        Scanner fileReader=null;
        try
        {
            // A missing file surfaces below as FileNotFoundException and is rethrown as a
            // ConversionException carrying the file name.
            fileReader = new Scanner(new InputStreamReader(new FileInputStream(rulesFileName), "UTF8"));
            while (fileReader.hasNextLine())
            {
                String line = fileReader.nextLine();
                
                // Lines beginning with ; are comments; lines matching no branch below, blank ones
                // included, are skipped without error.
                if (line.startsWith(";"))
                {
                	continue;
               }

                // each other line holds one rule: Categorize, delt-repeated, condition>action or reor
                if (line.contains("Categorize"))
                {
                    CategorizeRule categorizeRule=new CategorizeRule();
                    // Splitting on single spaces must give exactly two fields, as in "Categorize
                    // latin"; a doubled space yields an empty field and fails the count.
                    String[] elements=line.split(" ");
                    if (elements.length!=2)
        			{
                    	log.logError(ErrorCode.YJ_GARBAGE_CLEANUP_RULE_CORRUPTED, new String[]{"wrong rule for Categorize"});
                    	throw new ConversionException(ErrorCode.YJ_GARBAGE_CLEANUP_RULE_CORRUPTED, "wrong rule for Categorize");
        			}
                    String category=elements[1].trim();
                	categorizeRule.setCategory(category);
                    rules.addRule(categorizeRule);
                }
                else if (line.contains("delt-repeated"))
                {
                    // Expects exactly "delt-repeated <source> <target>"; both values are trimmed
                    // before being stored.
                    String[] elements=line.split(" ");
                    if (elements.length!=3)
        			{
                    	log.logError(ErrorCode.YJ_GARBAGE_CLEANUP_RULE_CORRUPTED, new String[]{"wrong rule for delt-repeated"});
                    	throw new ConversionException(ErrorCode.YJ_GARBAGE_CLEANUP_RULE_CORRUPTED, "wrong rule for delt-repeated");
        			}
                    String source=elements[1];
                    String target=elements[2];
                    DeltaRepeatedRule reorder= new DeltaRepeatedRule();
                    reorder.setSource(source.trim());
                    reorder.setTarget(target.trim());
                    rules.addRule(reorder);
                }
                else if (line.contains(">"))
                {
                    // Exactly one > is allowed: "a-b-c > d-e-f-g" gives one condition and one
                    // action, while a second > or nothing after the first is rejected.
                    String[] elements=line.split(">");
                    if (elements.length!=2)
        			{
                    	log.logError(ErrorCode.YJ_GARBAGE_CLEANUP_RULE_CORRUPTED, new String[]{"wrong rule for condition action"});
                    	throw new ConversionException(ErrorCode.YJ_GARBAGE_CLEANUP_RULE_CORRUPTED, "wrong rule for condition action");
        			}
                    String[] conditions=elements[0].split(" ");
                    String[] actions=elements[1].split(" ");

                    ConditionActionRule cdRule = new ConditionActionRule();
                    for (String pattern: conditions)
                    {
                    	// Empty tokens come from spaces next to > or repeated spaces and are
                    	// ignored.
                    	if (pattern.length()<1)
                    	{
                    		continue;
                    	}

                    	ConditionItem condition = new ConditionItem();
                    	// Fields split on -, so a condition needs subject-operator-operand; fields
                    	// after the third are ignored.
                    	String[] parts =pattern.split("-");
            			if (parts.length <3)
            			{
                        	log.logError(ErrorCode.YJ_GARBAGE_CLEANUP_RULE_CORRUPTED, new String[]{"Condition is not complete"});
                        	throw new ConversionException(ErrorCode.YJ_GARBAGE_CLEANUP_RULE_CORRUPTED, "Condition is not complete");
            			}
            			condition.setSubject(parts[0].trim());
            			condition.setOperator(parts[1].trim());
            			condition.setOperand(parts[2].trim());
            			cdRule.addCondition(condition);
                    }
                    for (String pattern: actions)
                    {
                    	if (pattern.length()<1)
                    	{
                    		continue;
                    	}

                    	ActionItem action = new ActionItem();
                    	String[] parts =pattern.split("-");
            			// An action needs subject-operation-operand-target; a fifth field becomes
            			// the modifier, and with six or more fields no modifier is set.
            			if (parts.length <4)
            			{
                        	log.logError(ErrorCode.YJ_GARBAGE_CLEANUP_RULE_CORRUPTED, new String[]{"action is not complete"});
                        	throw new ConversionException(ErrorCode.YJ_GARBAGE_CLEANUP_RULE_CORRUPTED, "action is not complete");
            			}
            			action.setSubject(parts[0].trim());
            			action.setOperation(parts[1].trim());
            			action.setOperand(parts[2].trim());
            			action.setTarget(parts[3].trim());
            			if (parts.length==5)
            			{
            				action.setModifier(parts[4].trim());
            			}
            			
            			cdRule.addAction(action);
                    }
                    rules.addRule(cdRule);
                }
                else if (line.startsWith("reor"))
                {
                    // Expects "reor <cluster> <order>", as in "reor CC b,a"; the order may hold no
                    // spaces, because any space adds a field and fails the count.
                    String[] elements=line.split(" ");
                    if (elements.length!=3)
        			{
                    	log.logError(ErrorCode.YJ_GARBAGE_CLEANUP_RULE_CORRUPTED, new String[]{"wrong rule for reor"});
                    	throw new ConversionException(ErrorCode.YJ_GARBAGE_CLEANUP_RULE_CORRUPTED, "wrong rule for reor");
        			}
                    String order=elements[2];
                    String cluster = elements[1];
                    ReorderRule reorder=new ReorderRule();
                	reorder.setCluster(cluster);
                    reorder.setOrder(order.trim());
                    rules.addRule(reorder);
               }
            }

            fileReader.close();

        }
        catch (ConversionException e)
        {
            throw e;
        } catch (UnsupportedEncodingException e) {
			// The reader is built before any line is read, so this path prints the trace and
			// returns an empty RuleSet instead of throwing.
			e.printStackTrace();
		} catch (FileNotFoundException e) {
			throw new ConversionException(ErrorCode.YJ_GARBAGE_CLEANUP_RULE_CORRUPTED, e, rulesFileName);
		}
        finally
        {
            if (fileReader!=null)
                fileReader.close();
        }
        return rules;
    }
}
