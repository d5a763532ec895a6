package billing;

/**
 * Edit state object that EZAudioCutMTAPP.onCreate keeps in its editState field.
 */
public class ValueChangeListener {
}
