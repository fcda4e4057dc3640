package fr.pcsoft.wdjava.ui.text;

import android.text.Spanned;
import android.widget.TextView;

/**
 * <p>Classe permettant d'appliquer le format de balises HTML (à la façon de Windev) à des
 * vues n'acceptant pas tel quel une balise HTML.
 */
public class RichTextViewApplier {
	
	/**
	 *	Applique un tagging HTML (au sens du format Windev) au texte de la vue.
	 * 	Si le texte comporte des balises, un texte stylé est créé et affecté à la vue ;
	 * sinon le texte est affecté tel quel.
	 */
	public final static void setRichText(TextView textV,String htmlText) {
		if(RichTextParser.hasMarkup(htmlText)) {
				StyledTextBuilder taggedText = new StyledTextBuilder(textV);
				RichTextParser.parseMarkup(htmlText,taggedText);
				textV.setText(taggedText,TextView.BufferType.SPANNABLE);
		} else {
			textV.setText(htmlText,TextView.BufferType.NORMAL);
		}
	}
	
	
	/**
	 * 	Convertit un texte balisé en texte stylé, sans vue associée
	 * (par exemple pour les éléments de menu).
	 */
	public final static Spanned toSpanned(String src){
		StyledTextBuilder taggedText = new StyledTextBuilder(null);
		RichTextParser.parseMarkup(src,taggedText);
		return taggedText ;
	}

}
