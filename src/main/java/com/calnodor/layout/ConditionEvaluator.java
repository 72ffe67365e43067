/*
 * Evaluates a condition made of a left operand, an operator and a right operand against a content
 * block. It returns a BooleanNode, or an ErrorValue naming the missing or unknown part. Literal
 * operands become TextSource values. Other operands are turned into field code and evaluated
 * through an ExprContext built on the block, falling back to their raw text when that evaluation
 * reports an error. If neither side ends up as a TextSource, the comparison is numeric. Otherwise
 * it compares text, and = or <> with wildcards on the right side use a regex built by toRegex.
 */
package com.calnodor.layout;

class ConditionEvaluator {
   private IfCondition condition;
   private ExprContext fieldResolver;
   /**
    * The position in this list selects the comparison in compareNumbers and isComparison: 0 is =,
    * 1 is <>, 2 is >, 3 is <, 4 is >=, 5 is <=.
    */
   private static final util.StringSwitch OPERATORS = new util.StringSwitch("=", "<>", ">", "<", ">=", "<=");

   private ConditionEvaluator(ContentBlock block, IfCondition condition) {
      this.condition = condition;
      this.fieldResolver = new ExprContext(block);
   }

   static Value evaluate(ContentBlock block, IfCondition condition) throws Exception {
      return (new ConditionEvaluator(block, condition)).buildResult(condition);
   }

   private Value buildResult(IfCondition condition) throws Exception {
      // Checks run in this order. A condition with a left operand but no operator evaluates to
      // true without ever looking at the right operand.
      if(condition.getLeftOperand() == null) {
         return new ErrorValue("Error! Missing test condition.");
      } else if(condition.getOperator() == null) {
         return new BooleanNode(true);
      } else if(!isComparison(this.condition.getOperator())) {
         return new ErrorValue("Error! Unknown op code for conditional.");
      } else if(condition.getRightOperand() == null) {
         return new ErrorValue("Error! Missing second part of test condition.");
      } else {
         Value left;
         Value right;
         boolean leftIsLiteral = ExprUtil.isLiteral(condition.getLeftOperand());
         boolean rightIsLiteral = ExprUtil.isLiteral(condition.getRightOperand());
         // Literal sides are never evaluated; the four branches only decide which sides go through
         // the field evaluator.
         if(leftIsLiteral && rightIsLiteral) {
            left = new TextSource(condition.getLeftOperand());
            right = new TextSource(condition.getRightOperand());
         } else if(leftIsLiteral) {
            left = new TextSource(condition.getLeftOperand());
            right = this.resolveOperand(condition.getRightOperand());
         } else if(rightIsLiteral) {
            left = ExprEvaluator.evaluate(this.fieldResolver, ExprUtil.toFieldCode(condition.getLeftOperand()));
            right = ExprEvaluator.evaluateAsText(this.fieldResolver, ExprUtil.toFieldCode(condition.getRightOperand()));
         } else {
            left = ExprEvaluator.evaluate(this.fieldResolver, ExprUtil.toFieldCode(condition.getLeftOperand()));
            right = ExprEvaluator.evaluate(this.fieldResolver, ExprUtil.toFieldCode(condition.getRightOperand()));
         }

         // An evaluation error does not fail the condition. The operand's own text is used
         // instead, which also forces the text comparison below.
         if(left.isError()) {
            left = new TextSource(condition.getLeftOperand());
         }

         if(right.isError()) {
            right = new TextSource(condition.getRightOperand());
         }

         // The comparison is numeric only when both sides are non-text values. A literal left
         // operand therefore always leads to a text comparison.
         if(!(left instanceof TextSource) && !(right instanceof TextSource)) {
            return new BooleanNode(this.compareNumbers(left.toNumber(), right.toNumber()));
         } else {
            return new BooleanNode(this.compareText(left.asString(), right.asString()));
         }
      }
   }

   private Value resolveOperand(String operand) throws Exception {
      // Returns the evaluated value, or a TextSource of the operand itself when evaluation reports
      // an error.
      Value value = ExprEvaluator.evaluateOperand(this.fieldResolver, ExprUtil.toFieldCode(operand));
      return !value.isError() ? value : new TextSource(operand);
   }

   private boolean compareText(String first, String second) throws Exception {
      String left = ExprUtil.normalize(first);
      String right = ExprUtil.normalize(second);
      boolean equalityOp = this.isEqualOp() || this.isNotEqualOp();
      // Only = and <> with a wildcard in the right value use pattern matching. Every other case
      // compares the two strings with CompareUtil and applies the operator to that result against
      // 0, so < holds when compare returns a negative number.
      boolean hasWildcards = right.indexOf(63) != -1 || right.indexOf(42) != -1;
      // The match result is compared with isEqualOp: for =, a match yields true; for <>, a match
      // yields false.
      return equalityOp && hasWildcards ? (new util.RegexMatcher(toRegex(right, left))).isMatch(left) == this.isEqualOp() : this.compareNumbers(util.CompareUtil.compare(left, right), 0.0D);
   }

   // Builds an anchored regex from a wildcard pattern; '*' and '?' are wildcards, every other character is matched literally.
   private static String toRegex(String pattern, String text) {
      StringBuilder regex = new StringBuilder("\\A");
      String adjusted = pattern;
      boolean stop = false;
      int position = 0;
      boolean firstStar = true;
      int length = pattern.length();
      // Only the first star is considered, and only when it is neither the first nor the last
      // character. The pattern is then adjusted according to the length of the text being tested.
      int starIndex = adjusted.indexOf(42);
      if(starIndex > 0 && starIndex < length - 1) {
         // Example: pattern "ab*c" tested against text "ab" gives starIndex 2, which equals the
         // text length, so the star becomes '?' and the pattern becomes "ab?c".
         if(text.length() == starIndex) {
            adjusted = adjusted.replace('*', '?');
         } else if(starIndex == length - 2) {
            adjusted = util.StringHelper.remove(adjusted, length - 1);
         } else if(starIndex == text.length() - 1) {
            adjusted = util.StringHelper.remove(adjusted, starIndex + 1);
         } else if(starIndex > 1) {
            int count = adjusted.length() - 1 - starIndex;
            if(count > starIndex) {
               count = starIndex;
            }
            adjusted = util.StringHelper.remove(adjusted, starIndex + 1, count);
         } else {
            int tail = text.length() - starIndex - 1;
            int count = adjusted.length() - starIndex - 1 - tail;
            if(count <= 0) {
               count = 1;
            }
            adjusted = util.StringHelper.remove(adjusted, starIndex + 1, count);
         }
      }

      for(int i = 0; i < adjusted.length(); i++) {
         char ch = adjusted.charAt(i);
         switch(ch) {
         case '*':
            // Only the first star becomes ".*". Any later star is emitted as an escaped literal
            // character.
            if(firstStar) {
               util.StringBuilderUtil.append(regex, ".*");
               firstStar = false;
            } else {
               util.StringBuilderUtil.append(regex, "\\u");
               util.StringBuilderUtil.append(regex, util.CharUtil.toHex(ch));
            }
            // Ends the loop after a star whose position equals the original pattern length minus
            // one.
            stop = position == length - 1;
            break;
         case '?':
            regex.append('.');
            break;
         default:
            util.StringBuilderUtil.append(regex, "\\u");
            util.StringBuilderUtil.append(regex, util.CharUtil.toHex(ch));
            break;
         }

         position++;
         if(stop) {
            break;
         }
      }

      // The \A at the start and \z here anchor the match to the whole text.
      util.StringBuilderUtil.append(regex, "\\z");
      return regex.toString();
   }

   private boolean compareNumbers(double left, double right) throws Exception {
      // buildResult checks the operator with isComparison before any comparison runs.
      switch(OPERATORS.indexOf(this.condition.getOperator())) {
      case 0:
         return left == right;
      case 1:
         return left != right;
      case 2:
         return left > right;
      case 3:
         return left < right;
      case 4:
         return left >= right;
      case 5:
         return left <= right;
      default:
         throw new IllegalArgumentException();
      }
   }

   static boolean isComparison(String operator) {
      switch(OPERATORS.indexOf(operator)) {
      case 0:
      case 1:
      case 2:
      case 3:
      case 4:
      case 5:
         return true;
      default:
         return false;
      }
   }

   /**
    * Exact string match on the operator as stored in the condition.
    */
   private boolean isEqualOp() throws Exception {
      return "=".equals(this.condition.getOperator());
   }

   private boolean isNotEqualOp() throws Exception {
      return "<>".equals(this.condition.getOperator());
   }
}
