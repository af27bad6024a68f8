package de.obvitix.mobile.android.spedionapp.model.action;

import de.obvitix.mobile.android.spedionapp.util.strings.StringToIntegerConverter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/**
 * Repeats an input procedure count times, one pass after the other. In each pass the attribute
 * names get prefix and suffix, in which placeholder is replaced by the pass number (1, 2, ...), so
 * the answers of the passes stay apart.
 */
@Root(name = "loop", strict = false)
public class LoopActionInput implements Serializable, IActionInputGenerator {

	private static final long serialVersionUID = -8004163960742716937L;

	@Attribute(name = "id")
	public Integer id;

	/**
	 * The label of the input procedure definition to repeat.
	 */
	@Attribute(name = "label")
	public String label;

	@Attribute(name = "next", required = false)
	public String nextInputId;

	@Attribute(name = "count")
	public int count;

	@Attribute(name = "prefix", required = false)
	public String prefix;

	@Attribute(name = "suffix", required = false)
	public String suffix;

	@Attribute(name = "placeholder", required = false)
	public String placeholder = "#";

	@Override
	public List<ActionInput> getActionInputs(List<ActionInputProcedureDefinition> actionInputProcedureDefinitions)
			throws VariableChoicesNotDefinedException {
		List<ActionInput> result = new ArrayList<ActionInput>();
		ActionInputProcedureDefinition definition = null;
		for (ActionInputProcedureDefinition candidate : actionInputProcedureDefinitions) {
			if (candidate.label.equals(label)) {
				definition = candidate;
				break;
			}
		}
		if (definition == null || count <= 0) {
			return result;
		}
		int step = definition.getUsedIdRange() + 1;
		// The successor is moved up by the extra ids all passes take together.
		String end = nextInputId;
		if (nextInputId != null && StringToIntegerConverter.isInteger(nextInputId)) {
			end = "" + (Integer.parseInt(nextInputId) + count * step - 1);
		}
		for (int pass = 1; pass <= count; pass++) {
			int start = id + (pass - 1) * step;
			List<ActionInput> inputs = definition.getInputs(start, pass < count ? "" + (start + step) : end);
			for (ActionInput input : inputs) {
				input.adaptAttributeName(prefix, suffix, placeholder, pass);
			}
			result.addAll(inputs);
		}
		return result;
	}

	@Override
	public int getId() {
		return id;
	}

	@Override
	public String getNextInputId() {
		return nextInputId;
	}

	@Override
	public void increaseId(int increase) {
		id += increase;
	}

	@Override
	public String setNextInputId(int newId) {
		this.nextInputId = "" + newId;
		return nextInputId;
	}
}
