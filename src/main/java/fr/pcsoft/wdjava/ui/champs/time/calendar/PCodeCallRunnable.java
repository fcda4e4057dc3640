/*
 * When run, calls the owner's appelPCode with 124 and then 120, in that order.
 */
package fr.pcsoft.wdjava.ui.champs.time.calendar;

class PCodeCallRunnable implements Runnable{
    final AbstractCalendar owner;

    PCodeCallRunnable(AbstractCalendar calendar){
        owner=calendar;
    }

    @Override
    public void run() {
        owner.appelPCode(124);
        owner.appelPCode(120);
    }
}
