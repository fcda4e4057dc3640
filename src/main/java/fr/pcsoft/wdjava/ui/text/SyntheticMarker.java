package fr.pcsoft.wdjava.ui.text;

/**
 * Marker type used to reach the private constructors of {@link PlainTextSink}
 * and {@link StyleException}.
 *
 */
class SyntheticMarker {
}
