package fr.pcsoft.wdjava.ws.tree;

import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.ws.value.ArrayPropertyGroup;
import fr.pcsoft.wdjava.ws.value.ValueAccessor;

/** Liste dont les éléments sont créés à partir de la cible d'un noeud de groupe */
class LazyContent extends ArrayPropertyGroup
{
	final GroupNode group;
	
	LazyContent(GroupNode group)
	{
		super();
		this.group=group;
	}

	@Override
	protected ValueAccessor createItem()
	{
		ValueAccessor value=group.target.createValue();
		if(StringUtils.isEmpty(value.getTypeName()))
			value.setText(group.target.getName());
		return value;
	}
}
