/*
 * Formats single keystrokes into dash-separated digit groups, checking each one against the
 * control's displayed text split on dashes. The number of dashes picks a length rule for the last
 * group. A digit that fills a group gets a dash appended, and when the fourth group fills, a
 * weighted check digit follows the dash. Added text moves the caret through slots 0 and 1 of the
 * static InputField.caretPositions.
 */
package fr.pcsoft.wdjava.ui.filter;

import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.ui.champs.SaisieControl;

class DashGroupFormatter implements TextFilter {

    final InputField inputField;

    @Override
    public String format(String in, int saisie, SaisieControl b)
    {
        String out = null;
        // Anything but a single character, such as pasted text, is returned unchecked.
        if(in.length() != 1)
        {
            out = in;
        } else
        {
            char c = in.charAt(0);
            if(Character.isDigit(c) || c == '-')
            {
                String current = b.getTexteAffiche();
                // Limit -1 keeps a trailing empty part, so after "123-" the next key counts
                // against an empty second group.
                String tabVal[] = current.split("-", -1);
                int len = tabVal.length;
                int curSaisie = tabVal[len-1].length();
                out = in;
                // len-1 counts the dashes shown; five or more falls through and keeps the key.
                switch(len-1)
                {
                case 0:
                    // With "12" shown, typing "3" yields "3-" and caret 2+2=4; a non-dash key
                    // after three digits is refused with an empty result.
                    if(curSaisie == 3 && c != '-')
                        out = "";
                    else if(Character.isDigit(c) && curSaisie == 2)
                    {
                        out = (new StringBuilder()).append(in).append("-").toString();
                        InputField.caretPositions[0] = (current.length() + out.length());
                        InputField.caretPositions[1] = (current.length() + out.length());
                    }
                    break;

                case 1:
                    if(curSaisie == 5 && c != '-')
                        out = "";
                    else if(Character.isDigit(c) && curSaisie == 4)
                    {
                        out = (new StringBuilder()).append(in).append("-").toString();
                        InputField.caretPositions[0] = (current.length() + out.length());
                        InputField.caretPositions[1] = (current.length() + out.length());
                    }
                    break;

                case 2:
                    // Groups two and three share eight digits: with "1234" as group two, the
                    // fourth digit of group three brings a dash.
                    if(curSaisie == 8 - tabVal[1].length() && c != '-')
                        out = "";
                    else if(Character.isDigit(c) && curSaisie == 7 - tabVal[1].length())
                    {
                        out = (new StringBuilder()).append(in).append("-").toString();
                        InputField.caretPositions[0] = (current.length() + out.length());
                        InputField.caretPositions[1] = (current.length() + out.length());
                    }
                    break;

                case 3:
                    if(curSaisie == 9 - (tabVal[1].length() + tabVal[2].length()) && c != '-')
                        out = "";
                    else if(Character.isDigit(c) && curSaisie == 8 - (tabVal[1].length() + tabVal[2].length()))
                    {
                        out = (new StringBuilder()).append(in).append("-").toString();

                        //Calcul de la clé de contrôle (pondération 1 et 3)
                        String chiffres = StringUtils.replaceAll(new StringBuilder().append(current.substring(0, saisie)).append(out).append(current.substring(saisie)).toString(), "-", "");
                        int somme =0;
                        int len2 = chiffres.length();
                        char tampon;
                        for(int i =0;i< len2; i++)
                        {
                            tampon = chiffres.charAt(i);
                            // Weights run 1, 3, 1, 3 from the first digit.
                            if((i % 2) == 0)
                                somme += Character.digit(tampon,10);
                            else
                                somme += 3 * Character.digit(tampon,10);
                        }
                        // Gives the digit that completes a multiple of ten: a sum of 52 gives
                        // (10-2)%10 = 8, and a sum of 50 gives 0.
                        somme = (10-(somme % 10))%10;

                        out += (somme != 10 ? new StringBuilder().append("").append(somme).toString() : "");
                        InputField.caretPositions[0] = (current.length() + out.length());
                        InputField.caretPositions[1] = (current.length() + out.length());
                    }
                    break;
                case 4:
                    // After the fourth dash only digits pass.
                    if(!Character.isDigit(c))
                        out = "";
                    break;
                }
            } else
            {
                out = in;
            }
        }
        return out;
    }

    DashGroupFormatter(InputField field) {
        inputField = field;
    }
}
