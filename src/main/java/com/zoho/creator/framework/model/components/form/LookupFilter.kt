/*
 * Parses a lookup filter expression into an alternating list of LookupCondition objects and
 * logical operator strings, and does all of this in the constructor. parseConditionString splits
 * the text at && and || that are not inside quotes and hands each piece to parseLookupCondition.
 * It appends each result through addConditionOrOperator, which keeps conditions and operators
 * alternating. parseLookupCondition matches one comparison with a regex and maps its operator and
 * operand to an integer code. Errors are caught and printed, so a bad expression leaves the list
 * empty or holding only the entries parsed before the error.
 */
package com.zoho.creator.framework.model.components.form

import java.util.regex.Matcher
import java.util.regex.Pattern

class LookupFilter {
    private var conditionString: String = ""
    /**
     * Holds LookupCondition and String entries in expression order, for example [condition, "&&",
     * condition], and is filled only during construction.
     */
    private val conditionAndOperators: MutableList<Any> = ArrayList()

    /**
     * Matches either && or || as capture group 1. The pipes are escaped because a lone | means
     * alternation in a regex.
     */
    private val regexForLogicalOperator: String = "(" + "&&" + "|" + "\\|\\|" + ")"
    /**
     * Group 1 is an optional leading !, group 2 the field name, group 4 the operator and group 6
     * the whole operand. Inside the operand, groups 7 to 10 capture the text within ("..."),
     * "...", (...) and '...'. Groups 11 to 22 capture the count in the last, next and ago forms
     * for days, weeks, months and years, three groups per unit in that order. Fixed keywords,
     * decimals and plain digits have no inner group, so they are read from group 6.
     */
    private val regexForConditionExpression: String =
        "(!|)([\\w.]+?)( |.)(==|!=|<|<=|>|>=|startsWith|endsWith|contains|is|in)( |)(\\(\"(.*)\"\\)\\s*|\"(.*)\"\\s*|[0-9]*[.][0-9]*|\\((.*)\\)\\s*|\\'(.*)\\'|null|not null|yesterday|today|tomorrow|last ([0-9]*) days|next ([0-9]*) days|([0-9]*) days ago|last week|this week|next week|last ([0-9]*) weeks|next ([0-9]*) weeks|([0-9]*) weeks ago|last month|next month|this month|last ([0-9]*) months|next ([0-9]*) months|([0-9]*) months ago|last year|this year|next year|last ([0-9]*) years|next ([0-9]*) years|([0-9]*) years ago|[\\d]+)"

    constructor(conditionString: String) {
        this.conditionString = conditionString
        parseConditionString()
    }

    /**
     * Returns the internal list itself, so any change a caller makes shows up in this filter.
     */
    fun getConditionAndOperators():MutableList<Any>{
        return this.conditionAndOperators
    }


    /**
     * Appends an entry only when its kind differs from the last entry's kind and throws otherwise;
     * the first entry is accepted whatever its kind. The throw is caught in parseConditionString,
     * which stops parsing at that point.
     */
    private fun addConditionOrOperator(conditionOrOperator: Any) {
        if(conditionAndOperators.size == 0) {
            conditionAndOperators.add(conditionOrOperator)
        } else {
            var lastElement:Any  = conditionAndOperators.get(conditionAndOperators.size-1)
            if(lastElement is LookupCondition && conditionOrOperator is String) {
                conditionAndOperators.add(conditionOrOperator)
            } else if(lastElement is String && conditionOrOperator is LookupCondition) {
                conditionAndOperators.add(conditionOrOperator)
            } else {
                throw Exception("Condition in wrong order")
            }
        }
    }
    /**
     * Parses the condition string
     */
    private fun parseConditionString() {
        try {
            // A combined expression is split at its operators; otherwise the whole string goes to
            // parseLookupCondition.
            if (isCombinedCondition) {
                val patternForLogicalOperator:Pattern = Pattern.compile(regexForLogicalOperator)
                var scanIndex = 0
                var matcherForLogicalOperator:Matcher = patternForLogicalOperator.matcher(conditionString)
                if (matcherForLogicalOperator.groupCount() > 0) {
                    while (matcherForLogicalOperator.find()) {
                        // Operators inside quoted values, as in name == "a && b", are skipped so
                        // that the quoted text stays part of one condition.
                        if (isInsideQuotes(conditionString, matcherForLogicalOperator.start())) continue
                        val logicalOperator : String = matcherForLogicalOperator.group(1)
                        val startIndex = matcherForLogicalOperator.start()
                        // The end index startIndex - 1 drops the character just before the
                        // operator, which is expected to be a space. For a == 1 && b == 2 the &&
                        // starts at index 7, so this piece is a == 1 (indices 0 to 5).
                        val anotherCondition : String = conditionString.substring(scanIndex, startIndex - 1)
                        // Skips the two operator characters (scanIndex becomes 9 in the example
                        // above). The space after them stays at the front of the next piece, and
                        // the find call in parseLookupCondition tolerates it.
                        scanIndex = startIndex + 2
                        // A piece that fails to parse throws here, which ends parsing with the
                        // list holding only the earlier pieces.
                        val lookupCondition: LookupCondition = parseLookupCondition(anotherCondition) ?: throw Exception("LookupCondition object is null")
                        addConditionOrOperator(lookupCondition)
                        addConditionOrOperator(logicalOperator)
                    }
                    // The text after the last unquoted operator is the final condition. If every
                    // operator was quoted, scanIndex is still 0 and the whole string is parsed as
                    // one condition.
                    val anotherCondition = conditionString.substring(scanIndex, conditionString.length)
                    val lookupCondition: LookupCondition = parseLookupCondition(anotherCondition) ?: throw Exception("LookupCondition object is null")
                    addConditionOrOperator(lookupCondition)
                } else {
                    throw Exception("Pattern does not match")
                }
            } else {
                val lookupCondition: LookupCondition = parseLookupCondition(conditionString) ?: throw Exception("LookupCondition object is null")
                addConditionOrOperator(lookupCondition)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    /**
     * Checks whether the condition is combined or single one
     */
    private val isCombinedCondition: Boolean
        get() {
            // This is a plain contains check, so an operator inside quotes still makes it true;
            // the quote test in the loop handles that case.
            return conditionString.contains("&&") || conditionString.contains("||")
        }

    /**
     * Reports whether position endIndex falls inside an unclosed quote by scanning the text before
     * it. Whichever of " or ' opens first must be closed by the same character, so the other kind
     * is ignored inside it; in a == "it's" the apostrophe does not change the state.
     */
    private fun isInsideQuotes(text: String, endIndex: Int): Boolean {
        var openQuote: Char? = null
        for (i in 0 until endIndex) {
            val c = text[i]
            if (openQuote == null) {
                if (c == '"' || c == '\'') openQuote = c
            } else if (c == openQuote) {
                openQuote = null
            }
        }
        return openQuote != null
    }
    /**
     * Parses a single lookup condition
     */
    private fun parseLookupCondition(conditionString: String): LookupCondition? {
        // Returns null when the regex finds no comparison or when any step throws, and callers
        // turn that null into an exception.
        var lookupCondition : LookupCondition? = null
        try {
            val patternForConditionExpression: Pattern = Pattern.compile(regexForConditionExpression)
            val matcherForConditionExpression : Matcher = patternForConditionExpression.matcher(conditionString)
            // find is used rather than matches, so leading spaces or extra text around the
            // comparison are allowed.
            if (matcherForConditionExpression.find()) {
                var operator : String
                var operand1 : String
                var operand2 : String?
                var operand2FieldValue = ""
                // Group 1 holds either ! or an empty string, and only the contains case reads it.
                val notOperator : String? = matcherForConditionExpression.group(1)
                operator = matcherForConditionExpression.group(4)!!
                operand1 = matcherForConditionExpression.group(2)!!
                // Starts as the raw operand. The chain below replaces it with the inner group when
                // the operand has quotes, brackets or a relative count, and leaves numbers and
                // keywords as they are.
                operand2 = matcherForConditionExpression.group(6)!!
                // The (" test must come before the ( test, because every ("..." operand also
                // starts with (.
                if (operand2.startsWith("(\"")) {
                    operand2 = matcherForConditionExpression.group(7)
                } else if (operand2.startsWith("\"")) {
                    operand2 = matcherForConditionExpression.group(8)
                } else if (operand2.startsWith("(")) {
                    operand2 = matcherForConditionExpression.group(9)
                } else if (operand2.startsWith("'")) {
                    operand2 = matcherForConditionExpression.group(10)
                } else if (operand2.startsWith("last") && operand2.endsWith("days")) {
                    operand2FieldValue = "in last X days"
                    operand2 = matcherForConditionExpression.group(11)
                } else if (operand2.startsWith("next") && operand2.endsWith("days")) {
                    operand2FieldValue = "in next X days"
                    operand2 = matcherForConditionExpression.group(12)
                } else if (operand2.endsWith("days ago")) {
                    operand2FieldValue = "in X days ago"
                    operand2 =  matcherForConditionExpression.group(13)
                } else if (operand2.startsWith("last") && operand2.endsWith("weeks")) {
                    operand2FieldValue = "in last X weeks"
                    operand2 = matcherForConditionExpression.group(14)
                } else if (operand2.startsWith("next") && operand2.endsWith("weeks")) {
                    operand2FieldValue = "in next X weeks"
                    operand2 = matcherForConditionExpression.group(15)
                } else if (operand2.endsWith("weeks ago")) {
                    operand2FieldValue = "in X weeks ago"
                    operand2 = matcherForConditionExpression.group(16)
                } else if (operand2.startsWith("last") && operand2.endsWith("months")) {
                    operand2FieldValue = "in last X months"
                    operand2 = matcherForConditionExpression.group(17)
                } else if (operand2.startsWith("next") && operand2.endsWith("months")) {
                    operand2FieldValue = "in next X months"
                    operand2 = matcherForConditionExpression.group(18)
                } else if (operand2.endsWith("months ago")) {
                    operand2FieldValue = "in X months ago"
                    operand2 =  matcherForConditionExpression.group(19)
                } else if (operand2.startsWith("last") && operand2.endsWith("years")) {
                    operand2FieldValue = "in last X years"
                    operand2 = matcherForConditionExpression.group(20)
                } else if (operand2.startsWith("next") && operand2.endsWith("years")) {
                    operand2FieldValue = "in next X years"
                    operand2 = matcherForConditionExpression.group(21)
                } else if (operand2.endsWith("years ago")) {
                    operand2FieldValue = "in X years ago"
                    operand2 = matcherForConditionExpression.group(22)
                }
                // Stays -1 when no case applies, for example when is is followed by something
                // other than its five keywords, or when in is followed by a bracketed list.
                var operatorInt = -1
                when(operator) {
                    "==" -> {
                        operatorInt = 18
                    }
                    "!=" -> {
                        operatorInt = 19
                    }
                    "<=" -> {
                        operatorInt = 22
                    }
                    ">=" -> {
                        operatorInt = 23
                    }
                    "contains" -> {
                        // A leading ! turns contains into its negated code; no other operator uses
                        // the !.
                        if(notOperator == "!") {
                            operatorInt = 27
                        } else {
                            operatorInt = 26
                        }
                    }
                    "<" -> {
                        operatorInt = 20
                    }
                    ">" -> {
                        operatorInt = 21
                    }
                    "startsWith" -> {
                        operatorInt = 24
                    }
                    "endsWith" -> {
                        operatorInt = 25
                    }
                    "is" -> {
                        // Keyword values carry no operand, so operand2 is cleared
                        when (operand2) {
                            "null" -> {
                                operatorInt = 5001
                                operand2 = ""
                            }
                            "not null" -> {
                                operatorInt = 5002
                                operand2 = ""
                            }
                            "yesterday" -> {
                                operatorInt = 31
                                operand2 = ""
                            }
                            "today" -> {
                                operatorInt = 32
                                operand2 = ""
                            }
                            "tomorrow" -> {
                                operatorInt = 33
                                operand2 = ""
                            }
                        }
                    }
                    "in" -> {
                        // Fixed periods carry no operand, so operand2 is cleared
                        when (operand2) {
                            "last week" -> {
                                operatorInt = 60
                                operand2 = ""
                            }
                            "this week" -> {
                                operatorInt = 59
                                operand2 = ""
                            }
                            "next week" -> {
                                operatorInt = 61
                                operand2 = ""
                            }
                            "last month" -> {
                                operatorInt = 44
                                operand2 = ""
                            }
                            "this month" -> {
                                operatorInt = 45
                                operand2 = ""
                            }
                            "next month" -> {
                                operatorInt = 46
                                operand2 = ""
                            }
                            "last year" -> {
                                operatorInt = 51
                                operand2 = ""
                            }
                            "this year" -> {
                                operatorInt = 52
                                operand2 = ""
                            }
                            "next year" -> {
                                operatorInt = 53
                                operand2 = ""
                            }
                            else -> {
                                // Relative counts keep the number in operand2 and take their code
                                // from the form recorded in operand2FieldValue.
                                when (operand2FieldValue) {
                                    "in last X days" -> {
                                        operatorInt = 64
                                    }
                                    "in next X days" -> {
                                        operatorInt = 65
                                    }
                                    "in X days ago" -> {
                                        operatorInt = 5003
                                    }
                                    "in last X weeks" -> {
                                        operatorInt = 73
                                    }
                                    "in next X weeks" -> {
                                        operatorInt = 74
                                    }
                                    "in X weeks ago" -> {
                                        operatorInt = 5004
                                    }
                                    "in last X months" -> {
                                        operatorInt = 75
                                    }
                                    "in next X months" -> {
                                        operatorInt = 77
                                    }
                                    "in X months ago" -> {
                                        operatorInt = 5005
                                    }
                                    "in last X years" -> {
                                        operatorInt = 76
                                    }
                                    "in next X years" -> {
                                        operatorInt = 78
                                    }
                                    "in X years ago" -> {
                                        operatorInt = 5006
                                    }
                                }
                            }
                        }
                    }
                }
                // operand2FieldValue only chooses the code and is not passed to the condition.
                lookupCondition = LookupCondition(operand1, operand2!!, operatorInt)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return lookupCondition
    }
}
