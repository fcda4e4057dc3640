/*
 * Factory that hands new, empty WDRepetition instances to the runtime through InstanceFactory.
 */
package fr.pcsoft.wdjava.rdv;

import fr.pcsoft.wdjava.core.allocation.InstanceFactory;

final class RepetitionAllocator
        implements InstanceFactory<WDRepetition> {

    @Override
    public WDRepetition create() {
        return new WDRepetition();
    }
}
