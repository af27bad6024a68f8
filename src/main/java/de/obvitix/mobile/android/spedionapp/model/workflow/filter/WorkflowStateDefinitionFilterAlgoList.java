/*
 * Base for every node that owns child filters. The root filter, the And and Or combinators and the
 * Child filters all inherit filterAlgos from here, and Simple XML fills it from nested elements.
 */
package de.obvitix.mobile.android.spedionapp.model.workflow.filter;

import java.io.Serializable;
import java.util.ArrayList;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.ElementListUnion;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class WorkflowStateDefinitionFilterAlgoList implements Serializable
{
    private static final long serialVersionUID = 7902329006617450349L;
    /**
     * Each entry maps one element name to a filter class, so the element name alone picks the
     * implementation, and inline entries sit directly inside the parent element without a wrapper.
     * Because required is false, a node with no child elements leaves filterAlgos null, which is
     * why every consumer checks for null. A new filter type needs an entry here to be read from
     * XML. The root WorkflowStateDefinitionFilter has no entry, so it cannot appear as a child.
     */
    @ElementListUnion({
            @ElementList(type = EqualWorkflowStateDefinitionFilterAlgo.class, entry = "EqualFilter", required = false, inline = true),
            @ElementList(type = NotEqualWorkflowStateDefinitionFilterAlgo.class, entry = "NotEqualFilter", required = false, inline = true),
            @ElementList(type = HigherOrEqualWorkflowStateDefinitionFilterAlgo.class, entry = "HigherOrEqualFilter", required = false, inline = true),
            @ElementList(type = LowerOrEqualWorkflowStateDefinitionFilterAlgo.class, entry = "LowerOrEqualFilter", required = false, inline = true),
            @ElementList(type = IsNullWorkflowStateDefinitionFilterAlgo.class, entry = "IsNullFilter", required = false, inline = true),
            @ElementList(type = IsNotNullWorkflowStateDefinitionFilterAlgo.class, entry = "IsNotNullFilter", required = false, inline = true),
            @ElementList(type = OrCombinedWorkflowStateDefinitionFilterAlgo.class, entry = "OrFilter", required = false, inline = true),
            @ElementList(type = AndCombinedWorkflowStateDefinitionFilterAlgo.class, entry = "AndFilter", required = false, inline = true),
            @ElementList(type = ChildAnyWorkflowStateDefinitionFilterAlgo.class, entry = "ChildAnyFilter", required = false, inline = true),
            @ElementList(type = ChildAllWorkflowStateDefinitionFilterAlgo.class, entry = "ChildAllFilter", required = false, inline = true),
            @ElementList(type = IsLastNotCompletedPlaceWorkflowStateDefinitionFilterAlgo.class, entry = "IsLastNotCompletedPlaceFilter", required = false, inline = true),
    })
    public ArrayList<IWorkflowStateDefinitionFilterAlgo> filterAlgos;
}
