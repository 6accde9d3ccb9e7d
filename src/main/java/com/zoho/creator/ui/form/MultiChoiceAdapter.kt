/*
 * Shows form choices as checkable rows and tracks each row's checked state by choice key.
 * setZCChoicesAndSelChoice rebuilds the checked map from a preselected list and from the
 * fragment's searched-selected list. toggleChecked flips one row and mirrors the change into that
 * fragment list, and getSelectedItems merges both sources into the result. The fragment's list
 * keeps selections that are not among the shown choices, so they survive a refresh of the list.
 */
package com.zoho.creator.ui.form

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView

import com.zoho.creator.framework.model.components.form.ZCChoice
import com.zoho.creator.framework.model.components.form.ZCFieldType
import com.zoho.creator.ui.base.ZCBaseUtil

import java.util.ArrayList
import java.util.HashMap

public class MultiChoiceAdapter : ArrayAdapter<ZCChoice> {
    
    /**
     * Resource id 0 is passed because getView inflates its own row layouts.
     */
    public constructor(multiSelectFragment: MultiSelectBottomSheetFragment?, context:Context?, zcChoices: MutableList<ZCChoice>,selChoice: MutableList<ZCChoice>?,fieldType: ZCFieldType?, isInline: Boolean, formLayoutType: Int):super(context,0,zcChoices){
        this.multiSelectFragment = multiSelectFragment
        this.fieldType = fieldType;
        this.zcChoices = zcChoices;
        this.isInline = isInline
        this.formLayoutType = formLayoutType;
        setZCChoicesAndSelChoice(zcChoices, selChoice)
        if(this.multiSelectFragment!=null && this.multiSelectFragment?.getSearchedSelectedChoices()!=null){
            for(i in 0..zcChoices.size-1){
                for(j in 0..multiSelectFragment?.getSearchedSelectedChoices()?.size!!-1){
                    if(zcChoices.get(i).key==multiSelectFragment?.getSearchedSelectedChoices()?.get(j)?.key){
                        checkedChoice.put(zcChoices.get(i).key,true)
                        break
                    }
                }
            }
        }
        // The context must be non-null; it supplies the inflater used for every new row.
        vi = context!!.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    }
    
    fun setZCChoicesAndSelChoice(zcChoices: MutableList<ZCChoice>, selChoice: MutableList<ZCChoice>?){
        // Keep the list instance held by the adapter when a different list is passed in
        if(this.zcChoices != null && this.zcChoices !== zcChoices){
            // The list given to the ArrayAdapter super constructor is this same instance, so
            // refilling it in place keeps the adapter's count and items in step with the new
            // choices.
            this.zcChoices!!.clear()
            this.zcChoices!!.addAll(zcChoices)
        }
        else{
            this.zcChoices = zcChoices
        }
        checkedChoice.clear()
        // Null keys read as unchecked, so the !! lookups in toggleChecked and getSelectedItems do
        // not fail for a choice without a key.
        checkedChoice.put(null,false)
        for(i in 0..zcChoices.size-1){
            if(selChoice != null){
                for(j in 0..selChoice.size-1){
                    // Preselected keys match ignoring case, e.g. selChoice key "b" checks choice
                    // "B". Keys with no match are set to false below, so every shown choice has an
                    // entry.
                    if(zcChoices.get(i).key.equals(selChoice.get(j).key,true)){
                        checkedChoice.put(zcChoices.get(i).key,true)
                        break
                    }
                }
            }
            if(checkedChoice.containsKey(zcChoices.get(i).key)==false){
                checkedChoice.put(zcChoices.get(i).key,false)
            }
        }
        // Choices checked earlier under another search stay checked; this match is exact, unlike
        // the case-insensitive one above.
        if(this.multiSelectFragment!=null && this.multiSelectFragment?.getSearchedSelectedChoices()!=null){
            for(i in 0..zcChoices.size-1){
                for(j in 0..multiSelectFragment?.getSearchedSelectedChoices()?.size!!-1){
                    if(zcChoices.get(i).key==multiSelectFragment?.getSearchedSelectedChoices()?.get(j)?.key){
                        checkedChoice.put(zcChoices.get(i).key,true)
                        break
                    }
                }
            }
        }
    }

    private var multiSelectFragment: MultiSelectBottomSheetFragment? = null
    private var zcChoices: MutableList<ZCChoice>? = ArrayList<ZCChoice>()
    private val checkedChoice : MutableMap<String?,Boolean> = HashMap()
    private val fieldType: ZCFieldType?
    private val vi: LayoutInflater
    private var isInline = false;
    private var formLayoutType = -1;
    /**
     * Flips the row at position, which indexes the shown choices. It adds the choice to or removes
     * it from the fragment's searched-selected list, then redraws so the checkbox shows the new
     * state.
     */
    public fun toggleChecked(position: Int){
        if(checkedChoice.get(zcChoices!!.get(position).key)!!){
            checkedChoice.put(zcChoices!!.get(position).key,false)
            if(multiSelectFragment!=null){
                multiSelectFragment?.removeSelectedSearchedChoice(zcChoices!!.get(position))
            }
        }
        else{
            checkedChoice.put(zcChoices!!.get(position).key,true)
            if(multiSelectFragment!=null){
                multiSelectFragment?.setSearchedSelectedChoices(zcChoices!!.get(position))
            }
        }
        notifyDataSetChanged()
    }

    // Creates a new view for each row item
    override fun getView(
        position: Int, v: View?, parent: ViewGroup
    ): View {

        var v = v;
        if(v==null){
            // Only multiselect, user multiselect and checkbox fields get a row layout; a recycled
            // row is reused as it is.
            if(fieldType === ZCFieldType.MULTISELECT || fieldType === ZCFieldType.USERS_MULTISELECT) {
                v = vi.inflate(R.layout.choice_list_multiselect, null)
            } else if(fieldType === ZCFieldType.CHECKBOXES){
                v = vi.inflate(R.layout.choice_list_checkbox, null)
            }
        }
        // Get the data item for this position
        val choice = zcChoices!!.get(position)

        val rectext = v!!.findViewById(R.id.recText) as TextView

        rectext.text = choice.getDisplayValue()

        val choiceCheckbox = v.findViewById<CheckBox>(R.id.choiceCheckBox)
        choiceCheckbox.isChecked = (checkedChoice.get(choice.key)==true)
        
        if(isInline){
            rectext.setPaddingRelative(ZCBaseUtil.dp2px(8, context),ZCBaseUtil.dp2px(9, context),0,ZCBaseUtil.dp2px(10, context))
            val choice_list_parent_layout = v.findViewById<LinearLayout>(R.id.choice_list_item)
            // Rows are recycled, so padding set for the first row is cleared for the others.
            if(position==0){
                choice_list_parent_layout.setPadding(0,ZCBaseUtil.dp2px(6, context),0,0)
            }
            else{
                choice_list_parent_layout.setPadding(0,0,0,0)
            }
            // Layout type 1 uses 16sp text, and types 2 and 3 use 14sp; other values leave the
            // text size untouched.
            if(formLayoutType==1){
                rectext.textSize = 16F
            } else if(formLayoutType==2 || formLayoutType==3){
                rectext.textSize = 14F
            }

            choiceCheckbox.scaleX = 0.9f
            choiceCheckbox.scaleY = 0.9f
        }

        return v
    }

    /**
     * Returns checked shown choices in list order, then appends the fragment's searched-selected
     * choices whose key is not already present. For example, shown [A, B] with A checked and
     * searched [A, X] gives [A, X].
     */
    public fun getSelectedItems():ArrayList<ZCChoice>{
        var selChoice = ArrayList<ZCChoice>()
        for(i in 0..zcChoices!!.size-1){
            if(checkedChoice.get(zcChoices!!.get(i).key)!!){
                if(selChoice.contains(zcChoices!!.get(i)) == false){
                    selChoice.add(zcChoices!!.get(i))
                }
            }
        }

        if(multiSelectFragment!=null){
            var selectedSearchedChoices = multiSelectFragment!!.getSearchedSelectedChoices()
            for(i in 0..selectedSearchedChoices.size-1){
                var unique = false
                for(j in 0..selChoice.size-1){
                    if(selectedSearchedChoices.get(i).key==selChoice.get(j).key){
                        // The flag marks a key already in the result, so that choice is not added
                        // twice.
                        unique = true
                        break
                    }
                }
                if(unique==false){
                    selChoice.add(selectedSearchedChoices.get(i)!!)
                }
            }
        }

        return selChoice
    }
}
