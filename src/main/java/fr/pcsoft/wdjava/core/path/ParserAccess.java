package fr.pcsoft.wdjava.core.path;

/**
 * Type servant uniquement de paramètre au constructeur d’accès de {@link PathParser}.
 */
class ParserAccess
{
}
