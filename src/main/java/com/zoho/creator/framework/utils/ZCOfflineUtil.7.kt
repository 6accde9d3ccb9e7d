package com.zoho.creator.framework.utils

import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.components.form.LookupCondition
import com.zoho.creator.framework.model.components.form.ZCField
import com.zoho.creator.framework.model.components.form.ZCFieldType
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.TimeZone

object ZCOfflineUtil {

    /**
     * Builds the SQL condition text for one lookup condition. Date operators are
     * turned into a "from AND to" range of epoch milliseconds in the form's time zone.
     */
    @Throws(ZCException::class)
    private fun constructQuery(condition: LookupCondition, field: ZCField): String {
        var query: String
        var valueClause: String
        var dbOperator : String
        var operand2Value: String
        val fieldTypeCode: Int?

        dbOperator = getDBConditionOperator(condition.operator)
        // Operators 5001 and 5002 take no operand value
        if (condition.operator != 5001 && condition.operator != 5002) {
            fieldTypeCode = field.lookupCriteriaFieldTypes[condition.operand1]
            valueClause = ""
            // When the lookup field has no known type code, valueClause stays empty and the query
            // ends after the operator.
            if (fieldTypeCode != null) {
                val fieldType = ZCFieldType.Companion.getFieldType(fieldTypeCode)
                if (ZCFieldType.Companion.isMultiChoiceField(fieldType)) {
                    // Multi-choice values are compared in bracketed form, for example "[a, b]".
                    operand2Value = "[" + condition.operand2FieldValue + "]"
                } else {
                    operand2Value = condition.operand2FieldValue
                }
                if (ZCFieldType.Companion.isDateField(fieldType)) {
                    val fDateFormat: String
                    val fTimeZone: String
                    // A subform field takes its date format and time zone from the form that owns
                    // the subform field. A missing link in that chain throws NullPointerException.
                    if (field.isSubformField) {
                        fDateFormat = field.baseForm!!.baseSubFormField!!.baseForm!!.dateFormat
                        fTimeZone = field.baseForm!!.baseSubFormField!!.baseForm!!.timeZone
                    } else {
                        fDateFormat = field.baseForm!!.dateFormat
                        fTimeZone = field.baseForm!!.timeZone
                    }
                    // This changes the JVM-wide default time zone, and the change stays after the
                    // method returns. The SimpleDateFormat built in the plain-date branch has no
                    // zone of its own, so this makes it parse in the form's zone.
                    TimeZone.setDefault(TimeZone.getTimeZone(fTimeZone))
                    when (condition.operator) {
                        31 -> {
                            // From the start of yesterday to the start of today
                            var cal = Calendar.getInstance(TimeZone.getTimeZone(fTimeZone))
                            val endTime = cal.getTime()
                            val endTimeStamp = getStartOfDay(endTime)
                            cal.add(Calendar.DATE, -1)
                            val startTime = cal.getTime()
                            val startDate: String = getStartOfDay(startTime).getTime().toString()
                            val endDate: String = endTimeStamp.getTime().toString()
                            // The result is a "start AND end" pair of epoch milliseconds, ready to
                            // follow an SQL BETWEEN.
                            valueClause = startDate+" AND "+endDate
                        }
                        32 -> {
                            // From the start of today to the start of tomorrow
                            var cal = Calendar.getInstance(TimeZone.getTimeZone(fTimeZone))
                            val startTime = cal.getTime()
                            val startTimeStamp = getStartOfDay(startTime)
                            cal.add(Calendar.DATE, 1)
                            val endTime = cal.getTime()
                            val startDate: String = startTimeStamp.getTime().toString()
                            val endDate: String = getStartOfDay(endTime).getTime().toString()
                            valueClause = startDate+" AND "+endDate
                        }
                        33 -> {
                            // From the end of today to the end of tomorrow
                            var cal = Calendar.getInstance(TimeZone.getTimeZone(fTimeZone))
                            val startTime = cal.getTime()
                            val startTimeStamp = getEndOfDay(startTime)
                            cal.add(Calendar.DATE, 1)
                            val endTime = cal.getTime()

                            val startDate: String = startTimeStamp.getTime().toString()
                            val endDate: String = getEndOfDay(endTime).getTime().toString()
                            valueClause = startDate+" AND "+endDate
                        }
                        65 -> {
                            // From the end of today to the end of the day N days ahead
                            var cal = Calendar.getInstance(TimeZone.getTimeZone(fTimeZone))
                            val startTime = cal.getTime()
                            val startTimeStamp = getEndOfDay(startTime)
                            // operand2FieldValue must be an integer string, or toInt() throws
                            // NumberFormatException and no query is built.
                            cal.add(Calendar.DATE, condition.operand2FieldValue.toInt())
                            val endTime = cal.time
                            val startDate: String = startTimeStamp.getTime().toString()
                            val endDate: String = getEndOfDay(endTime).getTime().toString()
                            valueClause = startDate+" AND "+endDate
                        }
                        64 -> {
                            // From the start of the day N days back to the start of today
                            var cal = Calendar.getInstance(TimeZone.getTimeZone(fTimeZone))
                            val endTime = cal.getTime()
                            val endTimeStamp = getStartOfDay(endTime)
                            cal.add(Calendar.DATE, -condition.operand2FieldValue.toInt())
                            val startTime = cal.time
                            val startDate: String = getStartOfDay(startTime).getTime().toString()
                            val endDate: String = endTimeStamp.getTime().toString()
                            valueClause = startDate+" AND "+endDate
                        }
                        59, 60, 61, 73 -> {
                            var dtCal = Calendar.getInstance(TimeZone.getTimeZone(fTimeZone))
                            dtCal[Calendar.HOUR_OF_DAY] = 0
                            dtCal[Calendar.MINUTE] = 0
                            dtCal[Calendar.SECOND] = 0
                            // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so the offsets
                            // below give Sunday-to-Saturday weeks.
                            val dayOfWeek = dtCal[Calendar.DAY_OF_WEEK]
                            var endDtCal = Calendar.getInstance(TimeZone.getTimeZone(fTimeZone))
                            endDtCal[Calendar.HOUR_OF_DAY] = 23
                            endDtCal[Calendar.MINUTE] = 59
                            endDtCal[Calendar.SECOND] = 59
                            if (condition.operator == 59) {
                                // This is the current week. On a Wednesday (4) the start moves
                                // back 3 days to Sunday and the end moves forward 3 days to
                                // Saturday.
                                dtCal.add(Calendar.DATE, -(dayOfWeek - 1))
                                endDtCal.add(Calendar.DATE, 7 - dayOfWeek)
                            } else if (condition.operator == 60) {
                                // This is the previous week. On a Wednesday (4) the start moves
                                // back 10 days to last week's Sunday and the end moves back 4 days
                                // to last Saturday.
                                dtCal.add(Calendar.DATE, -(dayOfWeek + 6))
                                endDtCal.add(Calendar.DATE, -dayOfWeek)
                            } else if (condition.operator == 61) {
                                // This is the next week. On a Wednesday (4) the start moves
                                // forward 4 days to next Sunday and the end moves forward 10 days
                                // to next Saturday.
                                dtCal.add(Calendar.DATE, 7 - dayOfWeek + 1)
                                endDtCal.add(Calendar.DATE, 7 - dayOfWeek + 7)
                            } else if (condition.operator == 73) {
                                // This covers the last N whole weeks before the current one. With
                                // N = 2 on a Wednesday (4), the start moves back 17 days to the
                                // Sunday two weeks before this week's Sunday, and the end is last
                                // Saturday.
                                dtCal.add(Calendar.DATE, -(condition.operand2FieldValue.toInt() * 7 - 1 + dayOfWeek))
                                endDtCal.add(Calendar.DATE, -dayOfWeek)
                            } else if (condition.operator == 74) {
                                val days: Int = condition.operand2FieldValue.toInt() * 7
                                dtCal.add(Calendar.DATE, 7 - dayOfWeek + 1)
                                endDtCal.add(Calendar.DATE, 7 - dayOfWeek + days)
                            }
                            val startDate: String = getStartOfDay(dtCal.getTime()).getTime().toString()
                            val endDate: String = getEndOfDay(endDtCal.getTime()).getTime().toString()
                            valueClause = startDate+" AND "+endDate
                        }
                        44, 45, 46, 75, 77 -> {
                            val fromDate = Calendar.getInstance(TimeZone.getTimeZone(fTimeZone))
                            val toDate = Calendar.getInstance(TimeZone.getTimeZone(fTimeZone))
                            val startDateString: String
                            val endDateString: String
                            val dtFormat = SimpleDateFormat("yyyy-MM-dd")
                            dtFormat.timeZone = TimeZone.getTimeZone(fTimeZone)
                            val currentDateTime = dtFormat.format(Date())
                            // The substring offsets depend on the "yyyy-MM-dd" pattern above,
                            // where the year is at 0-4 and the month at 5-7.
                            val currentYr = currentDateTime.substring(0, 4)
                            val currentMonth = currentDateTime.substring(5, 7)
                            val currentMth = currentMonth.toInt()
                            var startModifiedYr = currentYr.toInt()
                            if (condition.operator == 45) {
                                // This is the current month. In December the end rolls into the
                                // next year, so 2024-12 gives "2024-12-01" and "2025-1-01".
                                var endModifiedMth = currentMth + 1
                                if (currentMth == 12) {
                                    startModifiedYr++
                                    endModifiedMth = 1
                                }
                                startDateString = currentYr + "-" + currentMonth + "-01"
                                // The month is not zero-padded here, for example "2025-1-01",
                                // while currentMonth keeps its two digits.
                                endDateString = "" + startModifiedYr + "-" + endModifiedMth + "-01"
                            } else if (condition.operator == 46) {
                                // This is the next month. In November the start is 2024-12 and the
                                // end is 13 % 12 = 1 in 2025. In December the start is 2025-1 and
                                // the end is 14 % 12 = 2 in 2025.
                                var startModifiedMth = currentMth + 1
                                var endModifiedMth = currentMth + 2
                                val endModifiedYr: Int
                                if (currentMth != 11 && currentMth != 12) {
                                    endModifiedYr = startModifiedYr
                                } else {
                                    endModifiedYr = startModifiedYr + 1
                                    endModifiedMth %= 12
                                    if (currentMth == 12) {
                                        startModifiedYr = endModifiedYr
                                        startModifiedMth = 1
                                    }
                                }
                                startDateString = "" + startModifiedYr + "-" + startModifiedMth + "-01"
                                endDateString = "" + endModifiedYr + "-" + endModifiedMth + "-01"
                            } else if (condition.operator == 44) {
                                val startModifiedMth: Int
                                // This is the previous month. In January the start becomes
                                // December of the previous year, and the end is the first day of
                                // the current month.
                                if (currentMth == 1) {
                                    startModifiedYr--
                                    startModifiedMth = 12
                                } else {
                                    startModifiedMth = currentMth - 1
                                }
                                startDateString = "" + startModifiedYr + "-" + startModifiedMth + "-01"
                                endDateString = currentYr + "-" + currentMonth + "-01"
                            } else {
                                // Ranges of whole months, set directly on the calendars (months are 0-based here)
                                if (condition.operator == 75) {
                                    val cal = Calendar.getInstance(TimeZone.getTimeZone(fTimeZone))
                                    var endMth = cal.get(Calendar.MONTH)
                                    var endYr = cal.get(Calendar.YEAR)
                                    // This covers the last N months before the current one. With N
                                    // = 4 in March (index 2), the start is -2, which wraps to
                                    // November (10) of the previous year, and the end is February
                                    // (1), set to its last day. When N is 0, both ends stay in the
                                    // current month.
                                    var startMth = endMth - condition.operand2FieldValue.toInt()
                                    var startYr = endYr
                                    while (startMth < 0) {
                                        startMth += 12
                                        startYr--
                                    }
                                    val previousMth = endMth - 1
                                    if (condition.operand2FieldValue.toInt() != 0) {
                                        endMth = previousMth
                                    }
                                    while (endMth < 0) {
                                        endMth += 12
                                        endYr--
                                    }
                                    toDate.set(endYr, endMth, 1)
                                    // The last day is read only after the month is set, so month
                                    // lengths and leap years come from the calendar.
                                    val lastDay = toDate.getActualMaximum(Calendar.DATE)
                                    fromDate.set(startYr, startMth, 1)
                                    toDate.set(endYr, endMth, lastDay)
                                } else if (condition.operator == 77) {
                                    val cal = Calendar.getInstance(TimeZone.getTimeZone(fTimeZone))
                                    val currentMthIndex = cal.get(Calendar.MONTH)
                                    var endYr = cal.get(Calendar.YEAR)
                                    // This covers the next N months after the current one. With N
                                    // = 3 in November (index 10), the start is December (11) and
                                    // the end index is 13, which becomes February (1) of the next
                                    // year. When N is 0, both ends are the current month.
                                    var startMth = currentMthIndex + 1
                                    if (condition.operand2FieldValue.toInt() == 0) {
                                        startMth = currentMthIndex
                                    }
                                    var startYr = endYr
                                    while (startMth > 11) {
                                        startMth = 12 - startMth
                                        startYr++
                                    }
                                    var endMth = currentMthIndex + condition.operand2FieldValue.toInt()
                                    while (endMth > 11) {
                                        endMth -= 12
                                        endYr++
                                    }
                                    toDate.set(endYr, endMth, 1)
                                    val lastDay = toDate.getActualMaximum(Calendar.DATE)
                                    fromDate.set(startYr, startMth, 1)
                                    toDate.set(endYr, endMth, lastDay)
                                }
                                startDateString = ""
                                endDateString = ""
                            }
                            TimeZone.setDefault(TimeZone.getTimeZone(fTimeZone))
                            var calendar = Calendar.getInstance(TimeZone.getTimeZone(fTimeZone))
                            var endCalendar = Calendar.getInstance(TimeZone.getTimeZone(fTimeZone))
                            val startDate: String
                            val endDate: String
                            // Operators 75 and 77 already set fromDate and toDate directly. The
                            // other operators build "yyyy-MM-dd" strings, which are converted to
                            // the form's date format and parsed back.
                            if (condition.operator != 77 && condition.operator != 75) {
                                val fModifiedStartDate = getDateFormatModifiedDateTime("yyyy-MM-dd", fDateFormat, startDateString)
                                val fModifiedEndDate = getDateFormatModifiedDateTime("yyyy-MM-dd", fDateFormat, endDateString)
                                val startDateTime = getConvertedTime(fModifiedStartDate, fDateFormat)
                                val endDateTime = getConvertedTime(fModifiedEndDate, fDateFormat)
                                calendar.setTime(startDateTime!!)
                                endCalendar.setTime(endDateTime!!)
                                startDate = getStartOfDay(calendar.getTime()).getTime().toString()
                                endDate = getEndOfDay(endCalendar.getTime()).getTime().toString()
                            } else {
                                calendar.time = fromDate.time
                                endCalendar.time = toDate.time
                                startDate = getStartOfDay(calendar.getTime()).getTime().toString()
                                endDate = getEndOfDay(endCalendar.getTime()).getTime().toString()
                            }
                            valueClause = startDate+" AND "+endDate
                        }
                        51, 52, 53, 76, 78 -> {
                            val startDateString: String
                            val endDateString: String
                            val simpleDate = SimpleDateFormat("yyyy-MM-dd")
                            simpleDate.timeZone = TimeZone.getTimeZone(fTimeZone)
                            val currentDate = simpleDate.format(Date())
                            val currentYr = currentDate.substring(0, 4).toInt()
                            if (condition.operator == 53) {
                                // This is the next year. In 2024 it runs from "2025-01-01" to
                                // "2026-01-01".
                                val startModifiedYr = currentYr + 1
                                val endModifiedYr = startModifiedYr + 1
                                startDateString = "$startModifiedYr-01-01"
                                endDateString = "$endModifiedYr-01-01"
                            } else if (condition.operator == 51) {
                                // This is the previous year. In 2024 it runs from "2023-01-01" to
                                // "2024-01-01".
                                val startModifiedYr = currentYr - 1
                                val endModifiedYr = startModifiedYr + 1
                                startDateString = "$startModifiedYr-01-01"
                                endDateString = "$endModifiedYr-01-01"
                            } else if (condition.operator == 76) {
                                // With N = 3 in 2024, the range runs from "2021-01-01" to
                                // "2024-01-01", so the current year is left out.
                                val startModifiedYr = currentYr - condition.operand2FieldValue.toInt()
                                val endModifiedYr = startModifiedYr + condition.operand2FieldValue.toInt()
                                startDateString = "$startModifiedYr-01-01"
                                endDateString = "$endModifiedYr-01-01"
                            } else if (condition.operator == 78) {
                                val startModifiedYr = currentYr + 1
                                // This range starts with the next year. With N = 2 in 2024, it
                                // runs from "2025-01-01" to "2027-01-01".
                                val endModifiedYr = startModifiedYr + condition.operand2FieldValue.toInt()
                                startDateString = "$startModifiedYr-01-01"
                                endDateString = "$endModifiedYr-01-01"
                            } else {
                                startDateString = ""
                                endDateString = ""
                            }

                            val fModifiedStartDate = getDateFormatModifiedDateTime("yyyy-MM-dd", fDateFormat, startDateString)
                            val fModifiedEndDate = getDateFormatModifiedDateTime("yyyy-MM-dd", fDateFormat, endDateString)
                            TimeZone.setDefault(TimeZone.getTimeZone(fTimeZone))
                            val calendar = Calendar.getInstance(TimeZone.getTimeZone(fTimeZone))
                            val endCalendar = Calendar.getInstance(TimeZone.getTimeZone(fTimeZone))
                            val startDateTime = getConvertedTime(fModifiedStartDate, fDateFormat)
                            val endDateTime = getConvertedTime(fModifiedEndDate, fDateFormat)
                            calendar.time = startDateTime
                            endCalendar.time = endDateTime
                            val startDate = getStartOfDay(calendar.time).time.toString()
                            val endDate = getEndOfDay(endCalendar.time).time.toString()
                            valueClause = startDate+" AND "+endDate
                        }
                        5003 -> {
                            // Start of the day N days back
                            val cal = Calendar.getInstance(TimeZone.getTimeZone(fTimeZone))
                            cal.add(Calendar.DATE, -condition.operand2FieldValue.toInt())
                            // These operators yield a single epoch-millisecond value rather than a
                            // range.
                            valueClause = getStartOfDay(cal.time).time.toString()
                        }
                        5004 -> {
                            // Start of the day N weeks back
                            val cal = Calendar.getInstance(TimeZone.getTimeZone(fTimeZone))
                            cal.add(Calendar.DATE, -(condition.operand2FieldValue.toInt() * 7))
                            valueClause = getStartOfDay(cal.time).time.toString()
                        }
                        5005 -> {
                            // Start of the day N months (of 30 days) back
                            val cal = Calendar.getInstance(TimeZone.getTimeZone(fTimeZone))
                            cal.add(Calendar.DATE, -(condition.operand2FieldValue.toInt() * 30))
                            valueClause = getStartOfDay(cal.time).time.toString()
                        }
                        5006 -> {
                            // Start of the day N years (of 365 days) back
                            val cal = Calendar.getInstance(TimeZone.getTimeZone(fTimeZone))
                            cal.add(Calendar.DATE, -(condition.operand2FieldValue.toInt() * 365))
                            valueClause = getStartOfDay(cal.time).time.toString()
                        }
                        else -> {
                            // A plain date value is compared as epoch milliseconds
                            if (operand2Value.length > 0) {
                                try {
                                    // The text must match the form's date format, or the
                                    // ParseException passes out of this method.
                                    val date: Date = SimpleDateFormat(fDateFormat).parse(operand2Value)
                                    operand2Value = date.time.toString()
                                } catch (e: Exception) {
                                    throw e
                                }
                            }
                            valueClause = operand2Value
                        }
                    }
                } else if (condition.operator == 24 || condition.operator == 25 || condition.operator == 26 || condition.operator == 27) {
                    // The pattern is appended to dbOperator and valueClause stays empty, so the
                    // query ends with "<operator> '<pattern>' ".
                    when (condition.operator) {
                        // This is a prefix pattern (value%). Single quotes are doubled so the
                        // value stays inside the SQL string literal.
                        24 -> dbOperator = dbOperator+" '" + operand2Value.replace("'", "''") + "%'"
                        // This is a suffix pattern (%value).
                        25 -> dbOperator = dbOperator+" '%" + operand2Value.replace("'", "''") + "'"
                        // This is a contains pattern (%value%).
                        26 -> dbOperator = dbOperator+" '%" + operand2Value.replace("'", "''") + "%'"
                        // Operator 27 builds the same contains pattern as operator 26.
                        27 -> dbOperator = dbOperator+" '%" + operand2Value.replace("'", "''") + "%'"
                    }
                } else {
                    // Quotes are doubled for SQL, and an empty value compares against the empty
                    // literal ''.
                    valueClause = if (operand2Value.length > 0) "'" + operand2Value.replace("'", "''") + "'" else "''"
                }
            }
            // Each lookup criterion field is a column named "zclookup_" followed by operand1.
            query = "zclookup_"+condition.operand1+" "+dbOperator+" "+valueClause
        } else {
            // This is the operand-free form used by operators 5001 and 5002.
            query = "zclookup_"+condition.operand1+" "+dbOperator
        }
        return query
    }

}
